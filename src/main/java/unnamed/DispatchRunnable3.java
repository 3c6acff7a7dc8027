/*
 * Runs one of 29 behaviours chosen by an int kind, using three untyped Object slots that each
 * branch casts to its own types. Kinds 0 to 28 have their own branches, and any other value falls
 * to the default branch. The code that builds the object must pair the kind with arguments of the
 * types that branch expects, or run fails with a ClassCastException. Some branches do their own
 * work, such as an HTTPS post, cache-token checks, parsing or ad-controller setup. Others pass the
 * slots on to static helpers, sometimes in a different order. All fields are final, so an instance
 * can be built on one thread and run on another.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.utils.futures.SettableFuture;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.iab.omid.library.amazon5.adsession.AdSession;
import com.iab.omid.library.amazon5.adsession.FriendlyObstructionPurpose;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.tiktok.appevents.TTAppEventLogger;
import com.vungle.ads.internal.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class DispatchRunnable3 implements Runnable {
    /**
     * Picks the branch in run; it is fixed at construction and never changes.
     */
    public final int kind;
    /**
     * The three slots are cast in run, and a slot's meaning depends entirely on kind, e.g. arg1 is
     * a URL for kind 0 but an AdViewCallback for kind 1.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchRunnable3(int kind, Object arg1, Object arg2, Object arg3) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * The constructors differ only in parameter order, and each argument is stored by name rather
     * than by position, so the argument named arg1 always lands in arg1 whatever its place.
     */
    public DispatchRunnable3(Object arg2, Object arg3, String arg1, int kind) {
        this.kind = kind;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg1 = arg1;
    }

    public DispatchRunnable3(Object arg2, String arg1, Object arg3, int kind) {
        this.kind = kind;
        this.arg2 = arg2;
        this.arg1 = arg1;
        this.arg3 = arg3;
    }

    public DispatchRunnable3(String arg1, int kind, String arg2, Object arg3) {
        this.kind = kind;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Fixes kind to 0, so run posts body to url with the given headers; urlLoadResult is not
     * stored.
     */
    public DispatchRunnable3(UrlLoadResult urlLoadResult, String url, String headers, String body) {
        this.kind = 0;
        this.arg1 = url;
        this.arg2 = headers;
        this.arg3 = body;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String url = (String) this.arg1;
                String headers = (String) this.arg2;
                String body = (String) this.arg3;
                BufferedOutputStream bufferedOutputStream = null;
                BufferedInputStream bufferedInputStream = null;
                HttpsURLConnection connection = null;
                try {
                    // A non-HTTPS URL makes this cast throw ClassCastException, which the
                    // RuntimeException handler below logs.
                    connection = (HttpsURLConnection) new URL(url).openConnection();
                    // The body is written only when configureConnection returns true; otherwise
                    // nothing is sent, and the finally block still closes the connection.
                    if (UrlLoadResult.configureConnection(connection, headers)) {
                        OutputStream outputStream = connection.getOutputStream();
                        bufferedOutputStream = new BufferedOutputStream(outputStream);
                        // String.getBytes() with no argument encodes with the platform default
                        // charset.
                        bufferedOutputStream.write(body.getBytes());
                        bufferedOutputStream.flush();
                        Log.d("w1", "Sending the event data: " + body);
                        int responseCode = connection.getResponseCode();
                        Log.d("w1", "Response code received : " + responseCode);
                        // Only a 200 response has its body read; any other code is just logged.
                        if (responseCode == 200) {
                            byte[] buffer = new byte[1024];
                            InputStream inputStream = connection.getInputStream();
                            bufferedInputStream = new BufferedInputStream(inputStream);
                            // A single read fills at most the 1024-byte buffer, so the logged text
                            // covers no more than the first 1024 bytes of a longer response.
                            bufferedInputStream.read(buffer);
                            Log.d("w1", "Response received: ".concat(new String(buffer)));
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e("w1", "Error in sendData: ", e);
                } catch (IOException e) {
                    Log.e("w1", "Error in sendData: ", e);
                } finally {
                    // Runs on success and on failure, and is passed whichever of the three objects
                    // were created, so some may be null.
                    UrlLoadResult.closeAll(bufferedInputStream, bufferedOutputStream, connection);
                }
                return;
            case 1:
                AdViewCallback adViewCallback = (AdViewCallback) this.arg1;
                AdUnit adUnit = (AdUnit) this.arg2;
                BidSession session = (BidSession) this.arg3;
                // The callback handles the ad unit before the event is dispatched.
                adViewCallback.handle(adUnit);
                Dispatcher dispatcher = session.dispatcher;
                EventType eventType = EventType.LOAD;
                ValueHolder valueHolder = session.sessionState.snapshot();
                SoundStateValue soundStateValue = SoundStateValue.UNSPECIFIED;
                // Builds a LOAD event with all three sound states UNSPECIFIED and a snapshot of
                // the session state taken at dispatch time, not at construction.
                dispatcher.dispatch(new AdEvent(adUnit, eventType, new EventDetails(soundStateValue, soundStateValue, soundStateValue, valueHolder, 6), 0L, 0.0d));
                return;
            case 2:
                // Passes the slots on in the order arg2, arg1, arg3, which differs from the slot
                // order.
                AnalyticsClient.b((Sdk.SDKError.Reason) this.arg2, (String) this.arg1, (com.vungle.ads.internal.util.t) this.arg3);
                return;
            case 3:
                // Kinds 3 and 4 reach two different helpers on the same service, with the listener
                // taken from arg2 in kind 3 and from arg3 in kind 4.
                AppLovinAdServiceImpl.f((AppLovinAdServiceImpl) this.arg1, (AppLovinAd) this.arg3, (AppLovinAdLoadListener) this.arg2);
                return;
            case 4:
                AppLovinAdServiceImpl.b((AppLovinAdServiceImpl) this.arg1, (AppLovinError) this.arg2, (AppLovinAdLoadListener) this.arg3);
                return;
            case 5:
                ((BiConsumer) this.arg2).accept((String) this.arg1, (EntryValue) this.arg3);
                return;
            case 6:
                CrashReporter reporter = (CrashReporter) this.arg3;
                String key = (String) this.arg1;
                String value = (String) this.arg2;
                CrashController controller = reporter.controller;
                // getClass() serves as a null check: a null controller throws NullPointerException
                // here before the store is touched.
                controller.getClass();
                // The put can throw IllegalArgumentException, which is handled below instead of
                // propagating.
                try {
                    ((KeyValueStore) controller.metadata.customKeys).put(key, value);
                    return;
                } catch (IllegalArgumentException e) {
                    Context context = controller.context;
                    // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so debuggable apps
                    // rethrow the error while other builds log it and carry on.
                    if (context != null && (context.getApplicationInfo().flags & 2) != 0) {
                        throw e;
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null);
                    return;
                }
            case 7:
                AdSessionHolder adSessionHolder = (AdSessionHolder) this.arg1;
                View view = (View) this.arg2;
                FriendlyObstructionPurpose friendlyObstructionPurpose = (FriendlyObstructionPurpose) this.arg3;
                AdSession adSession = adSessionHolder.adSession;
                // A missing session is logged with code pair (1, 2), while a failed add is logged
                // with (1, 1), so the two failures can be told apart.
                if (adSession != null) {
                    try {
                        adSession.addFriendlyObstruction(view, friendlyObstructionPurpose, null);
                        return;
                    } catch (RuntimeException unused) {
                        ApsAnalyticsUtils.recordEvent(1, 1, "OMIDSDK Failed to add friendly obstruction", null);
                        return;
                    }
                }
                ApsAnalyticsUtils.recordEvent(1, 2, "OMIDSDK Failed to create ad session on add Friendly Obstruction", null);
                return;
            case 8:
                FontLoaderConfig fontConfig = (FontLoaderConfig) this.arg1;
                LoadCallback loadCallback = (LoadCallback) this.arg2;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.arg3;
                try {
                    // A null result means no font provider was found; the exception thrown below
                    // is caught by the same handler as provider errors.
                    StreamTracker tracker = FontProviderHelper.findProvider((Context) fontConfig.context);
                    if (tracker != null) {
                        FontLoader loader = (FontLoader) tracker.source;
                        // The executor is set under the loader's lock and before load is called,
                        // so the load sees the executor it was given.
                        synchronized (loader.lock) {
                            loader.executor = threadPoolExecutor;
                        }
                        tracker.source.load(new LoadCallbackWrapper(loadCallback, threadPoolExecutor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable e) {
                    // Any Throwable, including Errors, is reported to the callback, and the
                    // executor is shut down so its threads do not stay alive after the failure.
                    loadCallback.onFailed(e);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 9:
                FirebaseMessagingService firebaseMessagingService = (FirebaseMessagingService) this.arg1;
                Intent intent = (Intent) this.arg2;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg3;
                try {
                    firebaseMessagingService.b(intent);
                    return;
                } finally {
                    taskCompletionSource.setResult(null);
                }
            case 10:
                Context appContext = (Context) this.arg1;
                PlayerEngine playerEngine = (PlayerEngine) this.arg2;
                PlayerIdHolder idHolder = (PlayerIdHolder) this.arg3;
                PlaybackReporter playbackReporter = null;
                // getSystemService returns null when the media metrics service is absent, which
                // leaves playbackReporter null and takes the warning path below.
                MediaMetricsManager metricsManager = (MediaMetricsManager) appContext.getSystemService("media_metrics");
                if (metricsManager != null) {
                    playbackReporter = new PlaybackReporter(appContext, metricsManager.createPlaybackSession());
                }
                if (playbackReporter == null) {
                    ExceptionUtils.logWarning("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    return;
                }
                BidRequestHandler handler = playerEngine.handler;
                handler.getClass();
                // The reporter is registered as a handler listener before its session id is
                // published.
                handler.listeners.add(playbackReporter);
                LogSessionId sessionId = playbackReporter.playbackSession.getSessionId();
                // Under the holder's lock, checkState requires the stored id to still be unset, so
                // a second assignment to the same holder fails instead of overwriting it.
                synchronized (idHolder) {
                    ValueHolder currentIdHolder = idHolder.sessionHolder;
                    currentIdHolder.getClass();
                    Assertions.checkState(LogSessionIds.isUnset((LogSessionId) currentIdHolder.value));
                    currentIdHolder.value = sessionId;
                    return;
                }
            case 11:
                NetworkExecutor networkExecutor = (NetworkExecutor) this.arg1;
                AdLoader adLoader = (AdLoader) this.arg2;
                RequestCallback requestCallback = (RequestCallback) this.arg3;
                Logger2.logger.log("HTTP request is starting...");
                // The request runs on the current thread with 0 as its second argument, and its
                // result goes straight to the callback.
                requestCallback.onResult(networkExecutor.execute(adLoader, 0));
                return;
            case 12:
                ImageViewUtils.f((com.applovin.impl.sdk.l) this.arg1, (Bitmap) this.arg2, (ImageView) this.arg3);
                return;
            case 13:
                FetchJob fetchJob = (FetchJob) this.arg1;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.arg2;
                FetchResult fetchResult = (FetchResult) this.arg3;
                // A result is stale if the job was cancelled, if the token is no longer the job's
                // active one, or if the token has been set; stale results have their file deleted.
                if (fetchJob.cancelled || atomicBoolean != fetchJob.activeToken || atomicBoolean.get()) {
                    File file = fetchResult.file;
                    if (file != null) {
                        file.delete();
                    }
                    // Only the case where the token is still current but set emits an empty
                    // result; a cancelled job or a replaced token emits nothing.
                    if (!fetchJob.cancelled && atomicBoolean == fetchJob.activeToken) {
                        fetchJob.output.emit(FetchJob.emptyResult());
                        return;
                    }
                    return;
                }
                // Only a fresh result reaches the output, with its file kept.
                fetchJob.output.emit(fetchResult);
                return;
            case 14:
                ParseTask parseTask = (ParseTask) this.arg2;
                Parser parser = (Parser) this.arg3;
                String input = (String) this.arg1;
                // Null check on the task before any parsing starts.
                parseTask.getClass();
                ParseResult parseResult = new ParseResult();
                try {
                    parseResult.value = parser.parse(input);
                    parseResult.source = input;
                } catch (Exception e) {
                    // On failure the error text is the input, a newline, then the exception
                    // message run through AppContextHolder.orEmpty; value and source stay unset.
                    parseResult.errors.add(MiscUtils.newBuilder(input, "\n").append(AppContextHolder.orEmpty(e.getMessage())).toString());
                }
                // The result is delivered on both the success and the failure path.
                parseTask.deliver(parseResult);
                return;
            case 15:
                MaxAdViewImpl.m((MaxAdViewImpl) this.arg1, (com.applovin.impl.mediation.ads.a.a_2) this.arg2, (com.applovin.impl.i) this.arg3);
                return;
            case 16:
                MaxFullscreenAdImpl.b.b((MaxFullscreenAdImpl.b) this.arg1, (com.applovin.impl.g3) this.arg2, (MaxAd) this.arg3);
                return;
            case 17:
                MaxFullscreenAdImpl.b.a((MaxFullscreenAdImpl.b) this.arg2, (String) this.arg1, (MaxError) this.arg3);
                return;
            case 18:
                PlayerCallback playerCallback = (PlayerCallback) this.arg1;
                Playlist playlist = (Playlist) this.arg2;
                AdSlotId slotId = (AdSlotId) this.arg3;
                PlayerCoordinator coordinator = playerCallback.coordinator;
                MediaItems items = playlist.items();
                ApsAdController adController = coordinator.controller;
                PeriodPlayer player = coordinator.player;
                player.getClass();
                // The controller keeps a copy of the playlist items, so later changes to the
                // playlist do not reach it.
                adController.config = XmpFactory.copyOf(items);
                // For a non-empty list, the first item becomes the controller's ad and the slot id
                // becomes its listener; getClass() on slotId throws NullPointerException if it is
                // null.
                if (!items.isEmpty()) {
                    adController.apsAd = (AdSlotId) items.get(0);
                    slotId.getClass();
                    adController.listener = slotId;
                }
                // The view is looked up only once; a view already set is kept even when the items
                // change.
                if (adController.adView == null) {
                    adController.adView = ApsAdController.findMatchingItem(player, (XmpFactory) adController.config, (AdSlotId) adController.apsAd, (PeriodHolder) adController.holder);
                }
                // Periods are collected from the player's current timeline after the config is
                // updated.
                adController.collectPeriods(((PlayerCore) player).currentTimeline());
                return;
            case 19:
                // Same steps as kind 18, but for window-based players, timelines and holders.
                BidCallback bidCallback = (BidCallback) this.arg1;
                Playlist playlist2 = (Playlist) this.arg2;
                AdSlotInfo adSlotInfo = (AdSlotInfo) this.arg3;
                BidRequestHandler handler2 = (BidRequestHandler) bidCallback.owner;
                MediaItems items2 = playlist2.items();
                ApsAdController adController2 = handler2.controller;
                WindowPlayer player2 = handler2.player;
                player2.getClass();
                adController2.config = XmpFactory.copyOf(items2);
                if (!items2.isEmpty()) {
                    adController2.apsAd = (AdSlotInfo) items2.get(0);
                    adSlotInfo.getClass();
                    adController2.listener = adSlotInfo;
                }
                if (adController2.adView == null) {
                    adController2.adView = ApsAdController.findMatchingEntry(player2, (XmpFactory) adController2.config, (AdSlotInfo) adController2.apsAd, (WindowHolder) adController2.holder);
                }
                adController2.collectWindows(((PlayerEngine) player2).getTimeline());
                return;
            case 20:
                SlotPair slotPair = (SlotPair) this.arg1;
                SlotHandler slotHandler = (SlotHandler) this.arg2;
                ResultSink resultSink = (ResultSink) this.arg3;
                // Unpacks the pair and hands both halves, with the sink, to the handler.
                slotHandler.handle(slotPair.first, slotPair.second, resultSink);
                return;
            case 21:
                // Like kind 20, but the handler is found through the request context's callback
                // owner, and the pair's first element must be an Integer.
                BidRequestContext requestContext = (BidRequestContext) this.arg1;
                Pair pair = (Pair) this.arg2;
                ResultSink resultSink2 = (ResultSink) this.arg3;
                ((BidRequestHandler) requestContext.callback.owner).dispatchEvent((Integer) pair.first, (AdSlotInfo) pair.second, resultSink2);
                return;
            case 22:
                TTAppEventLogger.f((String) this.arg1, (JSONObject) this.arg2, (JSONObject) this.arg3);
                return;
            case 23:
                WorkerUpdater.b((SettableFuture) this.arg1, (WorkManagerImpl) this.arg2, (WorkRequest) this.arg3);
                return;
            case 24:
                com.applovin.impl.adview.a.n((com.applovin.impl.adview.a) this.arg3, (String) this.arg1, (String) this.arg2);
                return;
            case 25:
                com.applovin.impl.a1.b((com.applovin.impl.a1) this.arg1, (com.applovin.impl.w0) this.arg2, (Activity) this.arg3);
                return;
            case 26:
                com.inmobi.media.ag0.b((InMobiUnifiedIdInterface) this.arg1, (JSONObject) this.arg2, (Error) this.arg3);
                return;
            case 27:
                com.applovin.impl.sdk.network.b.e((com.applovin.impl.sdk.network.b) this.arg1, (com.applovin.impl.sdk.network.d) this.arg2, (AppLovinPostbackListener) this.arg3);
                return;
            case 28:
                StatusBinder statusBinder = (StatusBinder) this.arg1;
                StatusUpdate statusUpdate = (StatusUpdate) this.arg2;
                PlayerViewListener playerViewListener = (PlayerViewListener) this.arg3;
                statusBinder.getClass();
                String message = statusUpdate.message;
                // A null message skips reporting.
                if (message != null) {
                    ((StatusReporter) statusBinder.reporter).report(message);
                }
                // The listener is notified whether or not a message was reported.
                playerViewListener.onUpdated();
                return;
            default:
                // Handles every kind outside 0 to 28, negatives included, passing the slots on in
                // the order arg2, arg3, arg1.
                com.inmobi.media.cp.a((com.inmobi.media.d70) this.arg2, (com.inmobi.media.cp) this.arg3, (String) this.arg1);
                return;
        }
    }
}
