/*
 * Callback contract for the stages of a load: started, progress with an attempt number, completed,
 * error with the IOException and a canceled flag, and upstream discard, which receives no
 * AuctionListener.
 */
package unnamed;

import java.io.IOException;

public interface LoadEventListener {
    void onLoadCompleted(int index, AdSlotInfo adSlotInfo, AuctionListener auctionListener, ResultSink resultSink);

    void onLoadError(int index, AdSlotInfo adSlotInfo, AuctionListener auctionListener, ResultSink resultSink, IOException error, boolean canceled);

    void onLoadProgress(int index, AdSlotInfo adSlotInfo, AuctionListener auctionListener, ResultSink resultSink, int attempt);

    void onLoadStarted(int index, AdSlotInfo adSlotInfo, AuctionListener auctionListener, ResultSink resultSink);

    void onUpstreamDiscarded(int index, AdSlotInfo adSlotInfo, ResultSink resultSink);
}
