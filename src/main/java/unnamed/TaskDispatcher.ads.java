/*
 * Runs one queued task per instance. The constructor stores an integer tag, a target and a
 * payload, and run() switches on the tag, casts both objects to the types that branch expects and
 * carries out one action on them. The branches show ad views and handle their failures, set up
 * video playback, deliver results and signals, hand off values once, and record non-fatal errors
 * and a cached message for the crash reporter. All three fields are final, so the instance is
 * immutable and can be posted to any executor or handler. A wrong pairing of target and tag only
 * shows up as a ClassCastException when run() executes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.iab.omid.library.supershipjp.adsession.AdEvents;
import com.iab.omid.library.supershipjp.adsession.media.Position;
import com.iab.omid.library.supershipjp.adsession.media.VastProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Any tag without a case of its own falls to the default branch, which persists a non-fatal event;
 * this includes the 29 set by the crash constructor.
 */
public final class TaskDispatcher implements Runnable
{
    /**
     * Selects the branch in run() and is fixed at construction.
     */
    public final int tag;
    /**
     * The object the branch acts on; its expected type depends on tag, as does the payload's.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final void run() {
        switch(this.tag) {
            case 2: {
                AdWebViewClient client = (AdWebViewClient) this.target;
                View webView = (WebView) this.payload;
                AdContainer adView = client.adWebView;
                // Visibility is forced only when the view is not already visible, so the debug
                // line marks a real change; notifyShown and the controller event run either way.
                if (webView.getVisibility() != 0) {
                    AdLogger2.logger.debug("WebView.setVisibility(VISIBLE)");
                    webView.setVisibility(View.VISIBLE);
                }
                adView.notifyShown();
                AdController adController = adView.controller;
                ((Handler) adController.handler).post(new AdEventRunnable(adController, 0));
                return;
            }
            case 3: {
                AdController controller = (AdController) this.target;
                Object mobApp = this.payload;
                AdLogger2 logger = AdLogger2.INSTANCE;
                AdLogger2.logger.debug("Received a mediation native ad.");
                ((ContextHolder) controller.holder).post(new TimerEventHandler(controller, 1));
                // A received ad replaces the failure counter with one at zero, so the next failure
                // in case 5 counts from one again.
                controller.failures = new FailureCounter(0);
                // Only NativeAdHolder payloads are kept and linked back to this controller; the
                // banner check below runs for any payload.
                if (mobApp instanceof NativeAdHolder) {
                    NativeAdHolder nativeAd = (NativeAdHolder) mobApp;
                    ((ArrayList) controller.nativeAds).add(nativeAd);
                    nativeAd.binder.controller = controller;
                }

                // A banner controller cannot use a native ad. When an adapter is attached, its
                // load callback gets an AdError with code 0 naming the payload's simple class, or
                // an empty name for a null payload.
                if (controller.isBanner) {
                    AdContainer adView = (AdContainer) controller.container;
                    if (adView != null) {
                        AdCallbackHolder adShown = adView.adapterRef;
                        if (adShown != null) {
                            BannerAdAdapter bannerAdapter = (BannerAdAdapter) adShown;
                            String message = TextUtil.concat("ADG native ad (", mobApp != null ? mobApp.getClass().getSimpleName() : "",
                                    ") is not supported.");
                            ErrorLogs.INSTANCE.log(message);
                            bannerAdapter.loadCallback.onFailed(new AdError(0, "ADGCustomAdapterError: ".concat(message),
                                    "com.google.ads.mediation.adgeneration", null));
                        }
                    }
                }

                return;
            }
            case 4:
                ((AdResponseHandler)this.target).handleResult(AdResponse2.fromError((AdError2)this.payload));
                return;
            case 5: {
                AdController controller = (AdController) this.target;
                VariantHolder variants = (VariantHolder) controller.variants;
                AdError2 error = (AdError2) this.payload;
                AdLogger2 logger = AdLogger2.INSTANCE;
                // Only NO_AD schedules a retry: the variants are reset and, if a config exists, a
                // rotation runnable is scheduled after its refresh delay; other errors go straight
                // to counting.
                if (error == AdError2.NO_AD) {
                    AdLogger2.logger.debug("Received NoAd. Setting rotation timer for retry.");
                    variants.reset();
                    Object adConfig = ((ContextHolder) controller.holder).adConfig;
                    if (adConfig != null) {
                        long rotationInterval = ((AdConfig2) adConfig).getRefreshDelay();
                        AdLogger2 loggerInstance = AdLogger2.INSTANCE;
                        // A zero or negative delay schedules nothing and only logs a warning.
                        if (rotationInterval <= 0L) {
                            AdLogger2.logger.warn("Rotation timer is not set because delay is less than or equal to 0.");
                        } else {
                            AdLogger2.logger.debug("Set rotation timer: " + rotationInterval + "ms");
                            variants.scheduleDelayed(rotationInterval, new AdEventRunnable(controller, 1));
                        }
                    }
                }

                FailureCounter counter = (FailureCounter) controller.failures;
                int failureCount = counter.count;
                // The counter stops at 5. A count going 3 to 4 reports the raw error, 4 to 5
                // reports EXCEED_LIMIT, and every later failure leaves it at 5 and keeps reporting
                // EXCEED_LIMIT until case 3 replaces the counter.
                if (failureCount < 5) {
                    failureCount++;
                    counter.count = failureCount;
                }

                AdError2 reportedError;
                if (failureCount == 5) {
                    reportedError = AdError2.EXCEED_LIMIT;
                } else {
                    reportedError = error;
                }

                AdLogger2.logger.error("Failed to receive an ad: " + error + " -> " + reportedError);
                if (controller.isBanner) {
                    AdContainer adView = (AdContainer) controller.container;
                    if (adView != null) {
                        AdCallbackHolder callbackHolder = adView.adapterRef;
                        if (callbackHolder != null) {
                            BannerAdAdapter bannerAdapter = (BannerAdAdapter) callbackHolder;
                            String message = "Failed to received ADG banner ad: ADGErrorCode = " + reportedError;
                            ErrorLogs.INSTANCE.log(message);
                            // Errors in the first four slots of the switch map end the load with
                            // an AdError of code 3; any other error makes the adapter's own view
                            // refresh.
                            switch (BannerAdAdapterSwitch.$SwitchMap$unnamed$AdError2[reportedError.ordinal()]) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    bannerAdapter.loadCallback.onFailed(new AdError(3, "ADGCustomAdapterError: ".concat(message),
                                            "com.google.ads.mediation.adgeneration", null));
                                    break;
                                default: {
                                    AdContainer bannerView = bannerAdapter.adView;
                                    if (bannerView != null) {
                                        bannerView.refresh();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                return;
            }
            case 6:
                ((AdResponseHandler)this.target).handleResult(AdResponse2.fromResponse((AdResponse)this.payload));
                return;
            case 7: {
                PlaybackSession playbacksession2 = (PlaybackSession) this.target;
                ViewGroup container = (ViewGroup)this.payload;
                // A session that is not ready fails with 11 and builds nothing.
                if (playbacksession2.isReady()) {
                    VideoPlayerView2 oldView = playbacksession2.videoView;
                    // Any earlier player view is released, detached from its parent and dropped
                    // before a new one is built, so running this again does not stack a second
                    // player in the container.
                    if (oldView != null) {
                        oldView.release();
                        View child = playbacksession2.videoView;
                        if (child != null && child.getParent() != null && child.getParent() instanceof ViewGroup) {
                            ((ViewGroup) child.getParent()).removeView(child);
                        }
                        playbacksession2.videoView = null;
                    }

                    // The flags restart for the new view: not prepared, not ready, started.
                    playbacksession2.prepared = false;
                    playbacksession2.ready = false;
                    playbacksession2.started = true;

                    MediaPlayerController mediactrl = (MediaPlayerController) playbacksession2.media.controller;
                    String videoURL;
                    // A non-empty primary URL wins, and otherwise the fallback is used even if it
                    // is empty; only a null fallback fails the session with 17.
                    if (!TextUtils.isEmpty(mediactrl.mediaUrl)) {
                        videoURL = mediactrl.mediaUrl;
                    } else {
                        videoURL = mediactrl.fallbackUrl;
                    }
                    if (videoURL == null) {
                        playbacksession2.fail(17);
                    } else {
                        Uri uri = Uri.parse(videoURL);
                        boolean compact = playbacksession2.compact;
                        int defaultMode = VideoPlayerView2.DEFAULT_MODE;
                        Context context = container.getContext();
                        VideoPlayerView2 videoView = new VideoPlayerView2(context, uri, compact);
                        // Width -1 and height -2 are the ViewGroup.LayoutParams values
                        // MATCH_PARENT and WRAP_CONTENT.
                        container.addView(videoView, new ViewGroup.LayoutParams(-1, -2));
                        playbacksession2.videoView = videoView;

                        // The labelled block lets a failed icon construction skip only the icon
                        // while the rest of the setup continues.
                        addIcon: {
                            if (!playbacksession2.hideIcon) {
                                MediaHolder vpaidmedia = playbacksession2.media;
                                if (vpaidmedia != null) {
                                    MediaPlayerController iconController = (MediaPlayerController) vpaidmedia.controller;
                                    if (!iconController.iconList.isEmpty()) {
                                        TrackerHolder vastInformationIconView;
                                        try {
                                            vastInformationIconView = new TrackerHolder(playbacksession2.appContext, PlaybackSession.createVastInfo(iconController), IconColor.WHITE);
                                        } catch (VastException | NullPointerException e) {
                                            AdLogger2.logger.warn("Failed to create VastInformationIconView");
                                            break addIcon;
                                        }
                                        videoView.addView(vastInformationIconView);
                                    }
                                }
                            }
                        }

                        playbacksession2.videoView.setListener(new ListenerAdapter(playbacksession2));
                        VideoPlayerView2 currentView = playbacksession2.videoView;
                        MediaHolder media = playbacksession2.media;
                        if (media != null) {
                            MediaPlayerController mctrl = (MediaPlayerController) media.controller;
                            // A measurement manager is created and stored for every session with
                            // media, even when attach fails. The loaded event is sent only after a
                            // successful attach and only when adEvents exists.
                            if ((playbacksession2.measurement = new VastMeasurementManager(playbacksession2.appContext, mctrl)).attach(currentView)) {
                                VastMeasurementManager measurement = playbacksession2.measurement;
                                Position position = Position.STANDALONE;
                                VastProperties properties = VastProperties.createVastPropertiesForNonSkippableMedia(true,
                                        position);
                                try {
                                    AdEvents adEvents = measurement.adEvents;
                                    if (adEvents != null) {
                                        // loadedSent is set before loaded() is called, so it stays
                                        // true even if that call throws.
                                        measurement.loadedSent = true;
                                        adEvents.loaded(properties);
                                        MeasurementLog.debug("NonSkip loaded :");
                                    }
                                } catch (Exception e) {
                                    measurement.logError("adEvents is not sending NonSkip");
                                    MeasurementLog.error("VideoViewMeasurementManager error", e);
                                }
                            }
                        }

                        Logger2 logger = AdLogger2.logger;
                        logger.debug("register");
                        logger.debug("unregister");
                        // Any previous network receiver is unregistered from its own context, with
                        // errors ignored, before a new one is registered on the app context. This
                        // leaves the session holding one receiver at a time.
                        NetworkReceiver oldReceiver = playbacksession2.receiver;
                        if (oldReceiver != null) {
                            Context receiverActivity = (Activity) oldReceiver.activity;
                            if (receiverActivity != null) {
                                try {
                                    receiverActivity.unregisterReceiver(oldReceiver);
                                } catch (Exception e) {
                                    // the receiver may already be unregistered
                                }
                                oldReceiver.activity = null;
                            }
                        }
                        NetworkReceiver receiver = new NetworkReceiver(playbacksession2);
                        playbacksession2.receiver = receiver;
                        receiver.activity = playbacksession2.appContext;
                        Context receiverContext = playbacksession2.appContext;
                        try {
                            receiverContext.registerReceiver(receiver, NetworkReceiver.FILTER);
                        } catch (Exception e) {
                            MeasurementLog.report("UNSPECIFIED", e);
                        }
                        // The lifecycle callbacks are unregistered first so that repeated runs do
                        // not register the same callbacks twice.
                        playbacksession2.activity.getApplication().unregisterActivityLifecycleCallbacks(playbacksession2.lifecycleCallbacks);
                        playbacksession2.activity.getApplication().registerActivityLifecycleCallbacks(playbacksession2.lifecycleCallbacks);
                        // The state saved before the rebuild decides whether the new view plays,
                        // pauses or does neither; after that the state is set to 3.
                        switch (PlaybackStateMappings.mapping[IntEnums.ordinal(playbacksession2.state)]) {
                            case 1:
                                playbacksession2.play();
                                break;
                            case 2:
                                playbacksession2.pause();
                                break;
                            default:
                                break;
                        }
                        playbacksession2.state = 3;
                    }
                } else {
                    playbacksession2.fail(11);
                }
                return;
            }
            case 8: {
                TreeLoader treeloader = (TreeLoader)this.target;
                PatternTree patternTree = (PatternTree)this.payload;
                // Clearing before loading leaves the delegate holding only the given tree.
                treeloader.delegate.clear();
                treeloader.delegate.load(patternTree);
                return;
            }
            case 9: {
                TimelineController timelineController = (TimelineController)this.target;
                // The success result's value is cast to the signal string and passed to the
                // callbacks.
                String signals = (String) ((SuccessResult)this.payload).value;
                ((SignalCallbacks) timelineController.callbacks).j(signals);
                return;
            }
            case 10:
                ((ResultDispatcher) this.target).onResult((Result) this.payload);
                return;
            case 11:
                ((ResultDispatcher) this.target).onFailure((FailureInfo)this.payload);
                return;
            case 12: {
                ReleaseGuard releaseGuard = (ReleaseGuard)this.target;
                Runnable task = (Runnable) this.payload;
                try {
                    task.run();
                } finally {
                    // The release sits in finally, so the guard is freed even when the task
                    // throws.
                    releaseGuard.release();
                }
                return;
            }
            case 13:
                AppLovinAdServiceImpl.e((AppLovinAdLoadListener)this.target, (com.applovin.impl.sdk.ad.b)this.payload);
                return;
            case 14:
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener)this.target, (AppLovinAd)this.payload);
                return;
            case 15:
                AppLovinFullscreenActivity.e((AppLovinFullscreenActivity)this.target, (Long)this.payload);
                return;
            case 16:
                AppLovinFullscreenActivity.f((AppLovinFullscreenActivity)this.target, (com.applovin.impl.r2)this.payload);
                return;
            case 17:
                ServiceSender.send((ServiceSender)this.target, (String)this.payload);
                return;
            case 18: {
                Context remote = (Context)this.target;
                AudioTask audioTask = (AudioTask)this.payload;
                // The audio manager goes into a static field before the task starts.
                AudioHolder.audioManager = (AudioManager) remote.getSystemService("audio");
                audioTask.start();
                return;
            }
            case 19: {
                SessionProvider remoteClient = (SessionProvider)this.target;
                // waits until the current lock holder is done
                synchronized ((SessionLock) this.payload) {}
                // The report is sent only after the lock above has been free, using the key that
                // the reporter resolves from its config.
                SessionHolder remoteSdk = (SessionHolder)remoteClient.holder;
                int versionCode = Versions.code;
                Reporter reporter = remoteSdk.service.reporter;
                reporter.send(reporter.resolveKey((Key) reporter.config.key), 1013, new RetryDispatcher(17));
                return;
            }
            case 20: {
                MapBuilder mapBuilder = (MapBuilder)this.target;
                // waits until the current lock holder is done
                synchronized ((SessionLock) this.payload) {}
                BidSessionHolder bidSessionHolder = (BidSessionHolder)mapBuilder.holder;
                String versionName = Constants.name;
                BidRequestHandler bidHandler = bidSessionHolder.service.bidHandler;
                bidHandler.report(bidHandler.resolveSlot((AdSlotInfo) bidHandler.config.slot), 1013, new RetryDispatcher(18));
                return;
            }
            case 21: {
                StateHolder stateHolder = (StateHolder)this.target;
                // The function's result replaces the state before the update is built, so the
                // StateUpdate carries the new value.
                Object newState = stateHolder.state = ((BooleanRunnable)this.payload).apply(stateHolder.state);
                StateUpdate stateUpdate = new StateUpdate(stateHolder, newState, 1);
                HandlerHolder handlerHolder = (HandlerHolder)stateHolder.handlerHolder;
                // The update is posted only while the handler's looper thread is alive; otherwise
                // the state still changes but no update is delivered.
                if (handlerHolder.handler.getLooper().getThread().isAlive()) {
                    handlerHolder.post(stateUpdate);
                }
                return;
            }
            case 22: {
                ResultPoster resultPoster = (ResultPoster)this.target;
                ResultValue resultValue = (ResultValue)this.payload;
                int revision = ResultPoster.REVISION;
                resultPoster.dispatcher.post(new ResultUpdate(resultValue, resultPoster));
                return;
            }
            case 23: {
                LazyHolder lazyHolder = (LazyHolder)this.target;
                PendingValue pendingValue = (PendingValue)this.payload;
                // Only the first value is accepted. While provided equals EMPTY, the callback is
                // taken and cleared and the value stored under the holder's lock; a second call
                // only reports an error.
                if (lazyHolder.provided == LazyHolder.EMPTY) {
                    PendingCallback callback;
                    synchronized(lazyHolder) {
                        callback = lazyHolder.callback;
                        lazyHolder.callback = null;
                        lazyHolder.provided = pendingValue;
                    }

                    // Delivery happens after the lock is released, so the callback does not run
                    // while this thread holds the holder's monitor.
                    callback.deliver(pendingValue);
                } else {
                    Logger3.report("provide() can be called only once.");
                }
                return;
            }
            case 24: {
                ListHolder listHolder = (ListHolder)this.target;
                PendingValue pendingValue = (PendingValue)this.payload;
                synchronized(listHolder) {
                    // A null values list means values are not being collected yet, so the pending
                    // item is queued as it is. Otherwise it is resolved with get() and the result
                    // added, all under the holder's lock.
                    if (listHolder.values == null) {
                        listHolder.pending.add(pendingValue);
                    } else {
                        listHolder.values.add(pendingValue.get());
                    }
                }

                return;
            }
            case 25:
                ConstraintTracker.a((List)this.target, (ConstraintTracker)this.payload);
                return;
            case 26:
                ConstraintTrackingWorker.b((ConstraintTrackingWorker)this.target, (Result)this.payload);
                return;
            case 27:
                ((CrashReporter)this.target).setFlag((String)this.payload, Boolean.FALSE);
                return;
            case 28:
                updateCachedMessage();
                return;
            default: {
                CrashContext remote1 = (CrashContext)this.target;
                Throwable err = (Throwable)this.payload;
                // Non-fatal events are written with an empty map of custom keys.
                Map map = Collections.EMPTY_MAP;
                CrashReporter reporter = remote1.reporter;
                Thread thread = Thread.currentThread();
                long currentTimeMillis = System.currentTimeMillis();
                CrashHandler crashHandler = reporter.crashHandler;
                // Nothing is written while the crash handler reports that it is handling a crash.
                if (crashHandler == null || !crashHandler.isHandlingCrash.get()) {
                    // The timestamp is kept in whole seconds: 12345 ms becomes 12.
                    long timestampSeconds = currentTimeMillis / 1000L;
                    String sessionId = reporter.getCurrentSessionId();
                    // Without an open session the error is only logged as a warning and not
                    // persisted.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics",
                                "Tried to write a non-fatal exception while no session was open.", null);
                    } else {
                        EventMetadata metadata = new EventMetadata(sessionId, map, timestampSeconds);
                        EventStore eventWriter = reporter.eventWriter;
                        String message = "Persisting non-fatal event for session ".concat(sessionId);
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null);
                        }
                        eventWriter.persistEvent(err, thread, "error", metadata, false);
                    }
                }
                return;
            }
        }
    }

    /**
     * Keeps a truncated message in the event store's cached reference and schedules a background
     * write only when the message changed. The message is cut to 1024 characters and compared
     * under the reference's lock. If both values are null, or the new one equals the current one,
     * it returns without scheduling. Otherwise the reference is set with its mark true, and
     * PostedAction 26 for the store runs on the store's background executor after the lock is
     * left.
     */
    private void updateCachedMessage() {
        CrashContext c = (CrashContext)this.target;
        String message = (String) this.payload;
        EventStore store = c.reporter.store;
        String normalized = StringUtils.truncate(1024, message);
        synchronized((AtomicMarkableReference) store.cachedMessage) {
            String current = (String) ((AtomicMarkableReference) store.cachedMessage).getReference();
            if((normalized != null || current != null)) {
                if(normalized != null && normalized.equals(current)) {
                    return;
                }
                ((AtomicMarkableReference) store.cachedMessage).set(normalized, true);
            } else {
                return;
            }
        }
        TaskExecutor store_order = (TaskExecutor) ((ExecutorHolder) store.backgroundExecutor).executor;
        PostedAction update = new PostedAction(26, store);
        store_order.execute(update);
    }

    /**
     * General constructor; the tag selects run()'s branch.
     */
    public TaskDispatcher(int tag, Object target, Object payload) {
        this.tag = tag;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Always builds a tag-10 task, which passes the result to the dispatcher's onResult.
     */
    public TaskDispatcher(ResultDispatcher resultDispatcher, int variant, Result result) {
        this.tag = 10;
        this.target = resultDispatcher;
        this.payload = result;
    }

    /**
     * Tag 29 has no case of its own, so this task runs the default branch and records the
     * throwable as a non-fatal event.
     */
    public TaskDispatcher(CrashContext crashContext, Throwable th) {
        this.tag = 29;
        Map map = Collections.EMPTY_MAP;
        this.target = crashContext;
        this.payload = th;
    }
}
