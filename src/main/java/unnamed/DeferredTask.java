/*
 * Callback that holds three objects and an id and, depending on kind, either reports load progress
 * to a listener or merges a parsed VAST document into a copy of an ad spec and caches the result.
 * The three fields are read as different types for each kind, so the constructor arguments must
 * match the chosen kind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class DeferredTask implements ObjectConsumer, AdListener2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int id;

    public DeferredTask(Object first, Object second, Object third, int id, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.id = id;
    }

    @Override
    public final void accept(Object argument) {
        // Kind 0 treats the argument as a LoadEventListener; every other kind treats it as a
        // VastDocument.
        switch (this.kind) {
            case 0: {
                // For kind 0 the three fields must be an EventContext, an AuctionListener and a
                // ResultSink; the window index and period id come from the context, and id is
                // passed last.
                EventContext context = (EventContext) this.first;
                AuctionListener metadata = (AuctionListener) this.second;
                ResultSink sink = (ResultSink) this.third;
                ((LoadEventListener) argument).onLoadProgress(context.windowIndex, context.periodId, metadata, sink, this.id);
                break;
            }
            default: {
                AdSpec base = (AdSpec) this.first;
                AdEntry response = (AdEntry) this.second;
                ConcurrentHashMap cache = (ConcurrentHashMap) this.third;
                VastDocument vast = (VastDocument) argument;
                // A null base spec throws NullPointerException here, before any work is done.
                base.getClass();
                Wrapper wrapper = new Wrapper();
                // These empty lists are replaced a few lines down by copies of the base lists, so
                // the new spec shares no list objects with the base.
                wrapper.impressions = new ArrayList();
                wrapper.trackers = new ArrayList();
                wrapper.extensions = new ArrayList();
                wrapper.id = base.id;
                wrapper.type = base.type;
                wrapper.impressions = new ArrayList(base.impressions);
                wrapper.trackers = new ArrayList(base.trackers);
                wrapper.extensions = new ArrayList(base.extensions);
                wrapper.vast = vast;
                AdSpec merged = new AdSpec(wrapper);
                Ad ad = new Ad();
                ad.key = response.key;
                ad.spec = merged;
                // The entry is stored under the boxed id, replacing any earlier entry for that id
                // in the shared map.
                cache.put(this.id, new AdEntry(ad));
                break;
            }
        }
    }
}
