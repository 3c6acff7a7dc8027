/*
 * Holds playback state built from a configuration object: the context, source provider, clock, a
 * renderer wrapping the configured host, a listener set and a per-id session map. The constructor
 * only assigns fields. It starts in state 0, with index -1 and the position set to Long.MIN_VALUE
 * + 1, values outside any valid index or position.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaybackManager {
   public final Context context;
   public final boolean enabled;
   public final RendererHandle renderer;
   public static final NoopCallback NOOP_CALLBACK = new NoopCallback(1);
   public int pendingCount;
   public int state;
   public final SourceProvider source;
   public ItemQueue queue;
   public final CopyOnWriteArraySet listeners;
   public final SparseArray sessions;
   public TaskHandler playbackListener;
   public Pair pendingRequest;
   public final TimeSource clock;
   public long lastPosition;
   public int currentIndex;

   public PlaybackManager(PlaybackConfig config) {
      this.context = (Context)config.context;
      this.queue = new ItemQueue(1);
      SourceProvider provider = (SourceProvider)config.sourceProvider;
      // Fails during construction if the configuration has no source provider, before any later
      // field is set.
      JobUtils.checkNotNull(provider);
      this.source = provider;
      this.sessions = new SparseArray();
      ItemList emptyList = XmpFactory.EMPTY;
      MediaItems emptyItems = MediaItems.EMPTY;
      this.enabled = config.enabled;
      this.clock = (TimeSource)config.clock;
      this.renderer = new RendererHandle((RenderHost)config.renderHost, this.clock);
      // A copy-on-write set lets listeners be iterated while others are added or removed.
      this.listeners = new CopyOnWriteArraySet();
      ConfigBuilder builder = new ConfigBuilder();
      new BuiltConfig(builder);
      this.lastPosition = -9223372036854775807L;
      this.currentIndex = -1;
      this.state = 0;
   }
}
