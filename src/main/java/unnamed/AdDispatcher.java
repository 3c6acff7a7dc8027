/*
 * Acts as one shared callback object whose behaviour depends on an integer `kind` and two captured
 * operands, `first` and `second`, which each interface method casts to the types it needs. The
 * ad-side paths attach a loaded ad to a native, interstitial or rewarded adapter. They also build
 * a base64 bid signal from device, app and network data, and log or hand off ad fetch and
 * impression results. The media-side paths forward playback and renderer events to stats
 * collectors, record pending formats by track type, and build video or text track lists, capping
 * video by viewport size. The remaining paths clean up SQLite event rows, supply library version
 * info for a component registry, record config fetch status, and run a real-time connection's
 * retry and backoff steps. Most work is handed to `Handler`s or listeners rather than done inline,
 * so callers see results later on the handler's thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdDispatcher implements ResultListener, ResponseListener, AdLoadCallback, ComponentRegistrarBase,
        SuccessContinuation, Continuation, ConsumerAction, BindAction, RendererBindAction, ListenerEvent,
        TrackInfoFactory, OnCompleteListener, CriticalSection, EventDispatcher, SignalCallback {
   /**
    * Selects the branch in each method that switches on it; a value that matches no case in a
    * given method falls to that method's default branch.
    */
   public final int kind;
   /**
    * Captured operand whose type depends on both `kind` and the method being called; pairing a
    * kind with the wrong operands fails with a ClassCastException only when the method runs.
    */
   public final Object first;
   /**
    * Second captured operand, cast in the same way as `first`; in `selectTracks` and `provideInfo`
    * the roles of `first` and `second` differ between branches.
    */
   public final Object second;

   /**
    * Fixes `kind` at 0, which selects the branch of `logResult` whose messages name both the label
    * (`first`) and the target (`second`).
    */
   public AdDispatcher(AdFetcher fetcher, String first, String second) {
      kind = 0;
      this.first = first;
      this.second = second;
   }

   /**
    * Wires a freshly loaded ad to its consumer: kind 4 reposts it to another callback, 6 builds a
    * native ad, 7 an interstitial, and every other kind builds a rewarded ad by hand.
    */
   @Override
   public void loadAd(LoadedAd loadedAd) {
      int kind = this.kind;
      Object second = this.second;
      Object first = this.first;
      switch (kind) {
         case 4:
            {
               BidSession session = (BidSession) first;
               AdLoadCallback callback = (AdLoadCallback) second;
               // Posted rather than called directly, so the wrapped callback receives the ad on
               // the session handler's thread after this method returns.
               session.handler.post(new DispatchRunnable3(1, callback, loadedAd, session));
               return;
            }
         case 6:
            {
               TimelineController controller = (TimelineController) first;
               BidSession session = (BidSession) second;
               Context context = session.context;
               SdkComponents components = session.components;
               // The native controller is created from the session's context and components, then
               // stored on the adapter before any options are applied to it.
               NativeAdController nativeAd = new NativeAdController(context, components, loadedAd);
               NativeAdapter adapter = (NativeAdapter) controller.adapter;
               adapter.controller = nativeAd;
               NativeAdOptions options = adapter.nativeAdOptions;
               VideoOptions videoOptions;
               // Either the options or their video options can be null; in both cases sound is not
               // set here and the controller keeps its default.
               if (options != null) {
                  videoOptions = options.e;
               } else {
                  videoOptions = null;
               }
               if (videoOptions != null) {
                  // The flag is inverted: sound is enabled when the video option field `a` is
                  // false.
                  boolean soundEnabled = !videoOptions.a;
                  ((SoundController) nativeAd.soundController).setSoundEnabled(soundEnabled);
               }
               // Launched after `adapter.controller` is assigned, so the coroutine block can read
               // the controller it needs.
               Coroutines.launch(adapter.scope, null, new NativeAdLoadedBlock(adapter, null, 0), 3);
               return;
            }
         case 7:
            {
               InterstitialLoadListener listener = (InterstitialLoadListener) first;
               BidSession session = (BidSession) second;
               Context context = session.context;
               SdkComponents components = session.components;
               // Built from the session's context and components, then stored on the adapter so
               // the callbacks wired below can reach it.
               InterstitialAdController interstitial = new InterstitialAdController(context, components, loadedAd);
               InterstitialAdapter adapter = (InterstitialAdapter) listener.adapter;
               adapter.interstitialAd = interstitial;
               // Missing "enableAdSound" in the extras counts as true, so sound is on unless the
               // key is present and false.
               boolean soundEnabled = adapter.extras.getBoolean("enableAdSound", true);
               ((SoundController) interstitial.soundController).setSoundEnabled(soundEnabled);
               // The mediation load callback's return value becomes the adapter's event callback;
               // this must happen after `interstitialAd` is set, since later steps read that field
               // back.
               adapter.adCallback = (MediationInterstitialAdCallback) adapter.loadCallback.onSuccess(adapter);
               InterstitialAdController loadedInterstitial = adapter.interstitialAd;
               // Re-reads the field after `onSuccess`; a null value goes to
               // `Checks.throwUninitialized`, and if that call returns, `throw null` raises a
               // NullPointerException.
               if (loadedInterstitial == null) {
                  Checks.throwUninitialized("interstitialAd");
                  throw null;
               }
               AdEventSource events = (AdEventSource) loadedInterstitial.eventSource;
               // Click and impression handlers for interstitials use kinds 1 and 0; the rewarded
               // path below uses 2 and 1 for the same two listeners.
               AdEventHandler clickHandler = new AdEventHandler(adapter, loadedInterstitial, 1);
               events.clickListener.set(clickHandler);
               AdStateHandler impressionHandler = new AdStateHandler(adapter, loadedInterstitial, 0);
               events.impressionListener.set(impressionHandler);
               return;
            }
         default:
            {
               // The rewarded ad is assembled field by field: lock, main-thread handler, context,
               // components, listener hub, event source, sound, dispatcher, state and session,
               // before being handed to the adapter.
               ValueBox box = (ValueBox) first;
               BidSession session = (BidSession) second;
               Context context = session.context;
               SdkComponents components = session.components;
               Logger2 rewardedAd = new Logger2();
               rewardedAd.lock = new Object();
               // The handler is bound to the main looper, so work the ad posts runs on the main
               // thread whichever thread delivered this load.
               Looper mainLooper = Looper.getMainLooper();
               rewardedAd.mainHandler = new Handler(mainLooper);
               rewardedAd.components = components;
               rewardedAd.context = context;
               Logger2 listenerHub = new Logger2(3);
               rewardedAd.listenerHub = listenerHub;
               // The bid request is taken from the loaded ad's metadata, linking the ad back to
               // the request that produced it.
               rewardedAd.bidRequest = (BidRequest) loadedAd.metadata.bidRequest;
               AdEventSource eventSource = new AdEventSource(rewardedAd, listenerHub);
               // The event source is started before it is stored on the ad and passed into the
               // session below.
               eventSource.start();
               rewardedAd.eventSource = eventSource;
               // The sound controller is seeded with the current value from the components' value
               // source.
               ValueBox valueBox = components.valueSource.get();
               SoundController soundController = new SoundController(valueBox);
               rewardedAd.soundController = soundController;
               Dispatcher dispatcher = components.dispatcher;
               rewardedAd.dispatcher = dispatcher;
               // The state is set to LOADED before the session is created, so the session sees an
               // ad that is already loaded.
               rewardedAd.state = AdState.LOADED;
               ConnectionStateHandler stateHandler = new ConnectionStateHandler(rewardedAd, 3);
               rewardedAd.connectionHandler = stateHandler;
               // The session receives every collaborator built above, with null as its third
               // argument; afterwards the connection handler is added to both copy-on-write lists
               // held in the hub's `lock` and `state` fields.
               rewardedAd.session = AdSessionFactory.create(context, components, null, eventSource, soundController,
                       loadedAd, dispatcher, listenerHub);
               ((CopyOnWriteArrayList) listenerHub.lock).add(stateHandler);
               ((CopyOnWriteArrayList) listenerHub.state).add(stateHandler);
               // The box's value holds the rewarded adapter that takes ownership of the new ad.
               RewardedAdapter adapter = (RewardedAdapter) box.value;
               adapter.rewardedAd = rewardedAd;
               boolean soundEnabled = adapter.extras.getBoolean("enableAdSound", true);
               ((SoundController) rewardedAd.soundController).setSoundEnabled(soundEnabled);
               // As in the interstitial path, the load callback's result becomes the event
               // callback, and this must follow the assignment of `rewardedAd`.
               adapter.adCallback = (MediationRewardedAdCallback) adapter.loadCallback.onSuccess(adapter);
               Logger2 loadedRewardedAd = adapter.rewardedAd;
               if (loadedRewardedAd == null) {
                  Checks.throwUninitialized("rewardedAd");
                  throw null;
               }
               AdEventSource events = (AdEventSource) loadedRewardedAd.eventSource;
               AdEventHandler clickHandler = new AdEventHandler(adapter, loadedRewardedAd, 2);
               events.clickListener.set(clickHandler);
               AdStateHandler impressionHandler = new AdStateHandler(adapter, loadedRewardedAd, 1);
               events.impressionListener.set(impressionHandler);
               return;
            }
      }
   }

   /**
    * Hands the reporter's load info and media-load data, together with the captured result sink,
    * to the listener's `onLoad`.
    */
   @Override
   public void accept(Object listener) {
      PlaybackReporter reporter = (PlaybackReporter) this.first;
      ResultSink sink = (ResultSink) this.second;
      ((LoadEventListener) listener).onLoad(reporter.loadInfo, reporter.mediaLoad, sink);
   }

   /**
    * Wraps the event flags with the source's clock, then delivers them to the stats collector
    * together with the player handle captured in `second`.
    */
   @Override
   public void bind(Object listener, EventFlags flags) {
      BidRequestHandler source = (BidRequestHandler) this.first;
      PlayerHandle player = (PlayerHandle) this.second;
      PlaybackListener playbackListener = (PlaybackListener) listener;
      TaggedValue events = new TaggedValue(flags, source.clock);
      ((PlaybackStatsCollector) playbackListener).onEvents(player, events);
   }

   /**
    * Builds a JSON signal from device, app, config, network and bid request data, encodes it, and
    * posts either a success or a failure to the session handler; nothing is returned to the
    * caller.
    */
   @Override
   public void generateSignals(SignalRequest request) {
      BidSession session = (BidSession) this.first;
      Handler handler = session.handler;
      TimelineController controller = (TimelineController) this.second;
      EventBus eventBus = session.eventBus;
      AdStore store = session.adStore;
      BidRequest bidRequest = (BidRequest) request.bidRequest;
      NetworkInfo networkInfo = (NetworkInfo) request.networkInfo;
      // The session id can be null; in that case the "ses" key is left out of the payload.
      String sessionId = (String) store.sessionId.get();
      DisplayInfo display = (DisplayInfo) eventBus.display;
      ConfigSnapshot config = (ConfigSnapshot) eventBus.config;
      AppInfo appInfo = (AppInfo) eventBus.appInfo;
      ContextHolder contextHolder = (ContextHolder) ((ValueBox) eventBus.services).value;
      // Metered defaults to false when the connectivity lookup or the call throws, including when
      // the service is missing and the cast or call fails.
      boolean metered = false;
      try {
         metered = ((ConnectivityManager) contextHolder.context.getSystemService("connectivity")).isActiveNetworkMetered();
      } catch (Throwable ignored) {}
      ParseResult result;
      // The labeled block lets a JSON failure skip encoding, leaving `result` as a FailureResult
      // carrying the JSON error reason.
      build: {
         String json;
         try {
            JSONObject object = new JSONObject();
            object.put("dt", "Android");
            object.put("sv", "20260910");
            object.put("ssv", "3.2.0");
            object.put("dv", Build.VERSION.RELEASE);
            object.put("pv", (String) appInfo.appVersion);
            object.put("s", (String) appInfo.appPackage);
            object.put("i", (String) config.installId);
            object.put("hw", Build.MODEL);
            object.put("cr", (String) appInfo.carrier);
            object.put("l", Locale.getDefault().toString());
            // Screen width and height come from the display's bounds rectangle.
            Rect rect = display.bounds();
            object.put("sw", rect.width());
            object.put("sh", rect.height());
            object.put("sui", display.uiState);
            String type = (String) networkInfo.type;
            // The network type is optional; a null type leaves the "ty" key out instead of storing
            // a JSON null.
            if (type != null) {
               object.put("ty", type);
            }
            // Availability is sent as the string "1" or "0", not as a boolean.
            object.put("nt", networkInfo.available ? "1" : "0");
            int networkCondition = config.networkCondition;
            // A network condition of 0 is treated as 1 before conversion, so 0 and 1 give the same
            // code, while for example 3 converts as 3.
            object.put("ncd", IntArrays.toCode(networkCondition == 0 ? 1 : networkCondition));
            int adRequestMode = config.adRequestMode;
            // The request mode follows the same rule: 0 is replaced by 1 before conversion.
            object.put("maar", IntArrays.toCode(adRequestMode != 0 ? adRequestMode : 1));
            object.put("sl", bidRequest.slotId);
            object.put("ld", bidRequest.loadId);
            // Unlike the availability flag, the metered flag is stored as a JSON boolean.
            object.put("nexp", metered);
            if (sessionId != null) {
               object.put("ses", sessionId);
            }
            json = object.toString();
         } catch (JSONException e) {
            AdErrorReason reason = AdErrorReason.LOAD_AD_ERROR_SIGNAL_STRING_JSON_ERROR;
            AdErrorInfo error = new AdErrorInfo(reason, null, e, 0);
            result = new FailureResult(error);
            break build;
         }
         // The signal is the JSON payload, base64-encoded without line wraps and prefixed with its version.
         Charset charset = StandardCharsets.UTF_8;
         byte[] bytes = json.getBytes(charset);
         byte[] encoded = Base64.encode(bytes, 2);
         Charset textCharset = TextCharsets.DEFAULT;
         // Every 3 bytes of JSON become 4 base64 characters, so a 3-byte payload yields a
         // 7-character signal once the 3-character prefix is added.
         String signal = "v1:".concat(new String(encoded, textCharset));
         result = new SuccessResult(signal);
      }
      // Both outcomes are posted to the session handler, so the controller always hears back on
      // that thread and never inline.
      if (result instanceof SuccessResult) {
         SuccessResult success = (SuccessResult) result;
         handler.post(new TaskDispatcher(9, controller, success));
      } else {
         // Any other ParseResult subtype reaches `Logger3.fail` and returns without posting
         // anything.
         if (!(result instanceof FailureResult)) {
            Logger3.fail();
            return;
         }
         AdErrorInfo error = ((FailureResult) result).error;
         handler.post(new RunnableDispatch(controller, error, session, bidRequest, 0));
      }
   }

   /**
    * Builds a track info list for one renderer's track group: kind 18 builds video entries limited
    * by viewport size, and every other kind builds text entries tagged with a language.
    */
   @Override
   public MediaItems selectTracks(int rendererIndex, TrackGroup group, int[] tracks) {
      int kind = this.kind;
      Object first = this.first;
      Object second = this.second;
      switch (kind) {
         case 18:
            {
               TrackSelectionParams params = (TrackSelectionParams) first;
               // `second` holds one mixed-support value per renderer, indexed by the renderer
               // index.
               int mixedSupport = ((int[]) second)[rendererIndex];
               int viewportWidth = params.viewportWidth;
               int viewportHeight = params.viewportHeight;
               boolean orientationMayChange = params.viewportOrientationMayChange;
               int maxPixels;
               // When either viewport dimension is unbounded, no pixel cap is computed and every
               // track counts as within size.
               if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
                  // The smallest format that still nearly fills the viewport caps the pixel count.
                  maxPixels = Integer.MAX_VALUE;
                  for (int index = 0; index < group.length; index++) {
                     VideoFormat format = group.formats[index];
                     int width = format.width;
                     int height = format.height;
                     if (width > 0 && height > 0) {
                        int fitHeight;
                        int fitWidth;
                        // When the orientation may change and the format's landscape or portrait
                        // shape differs from the viewport's, the viewport's width and height are
                        // swapped before fitting.
                        if (orientationMayChange && (width > height ? 1 : 0) != (viewportWidth > viewportHeight ? 1 : 0)) {
                           fitHeight = viewportWidth;
                           fitWidth = viewportHeight;
                        } else {
                           fitWidth = viewportWidth;
                           fitHeight = viewportHeight;
                        }
                        // The viewport is fitted to the format's aspect ratio: for a 1280x720
                        // viewport and a 1920x1080 format both products are 1382400, so the fitted
                        // point is (1280, ceil(1382400/1920)) = (1280, 720).
                        int scaledWidth = width * fitHeight;
                        int scaledHeight = height * fitWidth;
                        Point point;
                        if (scaledWidth >= scaledHeight) {
                           point = new Point(fitWidth, MathUtil.ceilDivide(scaledHeight, width));
                        } else {
                           point = new Point(MathUtil.ceilDivide(scaledWidth, height), fitHeight);
                        }
                        int formatWidth = format.width;
                        int pixels = formatWidth * height;
                        // With a 2% tolerance, a 1280x720 viewport needs at least 1254x705. For
                        // that viewport, formats of 1920x1080 and 1280x720 both qualify and the
                        // smaller, 921600 pixels, becomes the cap, while 960x540 does not qualify.
                        if (formatWidth >= (int) (point.x * 0.98F) && height >= (int) (point.y * 0.98F) && pixels < maxPixels) {
                           maxPixels = pixels;
                        }
                     }
                  }
               } else {
                  maxPixels = Integer.MAX_VALUE;
               }
               // The second pass covers every format in the group, including ones the first pass
               // skipped for non-positive dimensions.
               ListBuilder builder = XmpFactory.builder();
               for (int index = 0; index < group.length; index++) {
                  VideoFormat format = group.formats[index];
                  int width = format.width;
                  int height;
                  int pixelCount;
                  // An unknown width or height (-1) gives a pixel count of -1, which counts as
                  // within size only when no cap is set.
                  if (width != -1 && (height = format.height) != -1) {
                     pixelCount = width * height;
                  } else {
                     pixelCount = -1;
                  }
                  // Continuing the example, a 1920x1080 track (2073600 pixels) is over the 921600
                  // cap and is marked as not within size.
                  boolean withinSize = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
                  builder.add(new VideoTrackInfo(rendererIndex, group, index, params, tracks[index], mixedSupport, withinSize));
               }
               return builder.build();
            }
         default:
            {
               // Here the operand roles are swapped compared with kind 18: `first` is the language
               // and `second` the parameters.
               TrackSelectionParams params = (TrackSelectionParams) second;
               String language = (String) first;
               ListBuilder builder = XmpFactory.builder();
               for (int index = 0; index < group.length; index++) {
                  builder.add(new TextTrackInfo(rendererIndex, group, index, params, tracks[index], language));
               }
               return builder.build();
            }
      }
   }

   /**
    * Sends the event to the first dispatcher and then the second; if the first throws, the second
    * is not reached.
    */
   @Override
   public void dispatch(MediaEvent event) {
      EventDispatcher firstDispatcher = (EventDispatcher) this.first;
      EventDispatcher secondDispatcher = (EventDispatcher) this.second;
      firstDispatcher.dispatch(event);
      secondDispatcher.dispatch(event);
   }

   /**
    * Runs a store operation and returns null: kind 28 deletes events by id, and every other kind
    * records dropped-event counts per key.
    */
   @Override
   public Object execute() {
      int kind = this.kind;
      Object second = this.second;
      TaskContext context = (TaskContext) this.first;
      switch (kind) {
         case 28:
            {
               ArrayList list = (ArrayList) second;
               SqliteEventStore store = (SqliteEventStore) context.eventStore;
               // The delete is skipped when the id list is empty, so no statement is compiled for
               // zero ids.
               if (list.iterator().hasNext()) {
                  String sql = "DELETE FROM events WHERE _id in ".concat(SqliteEventStore.toInClause(list));
                  store.getDatabase().compileStatement(sql).execute();
               }
               return null;
            }
         default:
            // Each entry maps a string key to an Integer count, and each one is recorded in the
            // client health store with the INVALID_PAYLOD drop reason.
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) second).entrySet()) {
               SqliteEventStore store = (SqliteEventStore) context.clientHealthStore;
               // The Integer count is widened to long for the store call.
               long count = ((Integer) entry.getValue()).intValue();
               String key = (String) entry.getKey();
               store.recordLogEventDropped(count, DropReason.INVALID_PAYLOD, key);
            }
            return null;
      }
   }

   /**
    * Converts the URL to a string and forwards it with the result: kind 3 goes to a nested
    * dispatcher's `logResult`, while kind 21 and every other kind call `handleResult` on a page
    * load task.
    */
   public void deliver(OptionalValue result) {
      int kind = this.kind;
      Object second = this.second;
      Object first = this.first;
      switch (kind) {
         case 3:
            ((AdDispatcher) first).logResult(((Url) second).asString(), result);
            return;
         case 21:
            ((PageLoadTask) first).handleResult(((Url) second).asString(), result);
            return;
         default:
            ((PageLoadTask) first).handleResult(((Url) second).asString(), result);
            return;
      }
   }

   /**
    * Forwards the response to the queue along with the task callback step captured in `second`.
    */
   public void process(AdResponse2 response) {
      ((AdRequestQueue) first).handle((AdTaskCallbackStep) second, response);
   }

   /**
    * Renderer counterpart of `bind`: wraps the flags with the source's clock and passes them to
    * the renderer stats collector with the captured renderer handle.
    */
   @Override
   public void bindRenderer(Object listener, RendererFlags flags) {
      OnLoadCheck source = (OnLoadCheck) this.first;
      RendererHandle renderer = (RendererHandle) this.second;
      RendererListener rendererListener = (RendererListener) listener;
      FlagBundle events = new FlagBundle(flags, source.clock);
      ((RendererStatsCollector) rendererListener).onEvents(renderer, events);
   }

   /**
    * Kind 9 runs a component factory inside a trace section named by `first`; every other kind
    * builds a LibraryVersion pairing that name with a value read from the context.
    */
   @Override
   public Object provideInfo(EventBus container) {
      int kind = this.kind;
      Object second = this.second;
      String name = (String) this.first;
      switch (kind) {
         case 9:
            {
               ComponentEntry entry = (ComponentEntry) second;
               try {
                  // The section is ended in the finally block, so the trace stays balanced even
                  // when the factory throws.
                  Trace.beginSection(name);
                  return entry.factory.provideInfo(container);
               } finally {
                  Trace.endSection();
               }
            }
         default:
            {
               LibraryVersionExtractor extractor = (LibraryVersionExtractor) second;
               Context context = (Context) container.get(Context.class);
               int extractorKind = extractor.kind;
               // The value stays as the empty string when no branch assigns one, for example when
               // the application info is null or no device-type feature matches.
               String value = "";
               switch (extractorKind) {
                  // Which value is reported is chosen by the extractor's own kind: 17 is the
                  // target SDK, 18 the minimum SDK, 19 the device type, and anything else the
                  // installer.
                  case 17:
                     {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                           value = String.valueOf(applicationInfo.targetSdkVersion);
                        }
                        break;
                     }
                  case 18:
                     {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                           value = String.valueOf(applicationInfo.minSdkVersion);
                        }
                        break;
                     }
                  // Television, watch and automotive are checked in that order and the first match
                  // wins; "embedded" is only checked on SDK 26 and above.
                  case 19:
                     if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                        value = "tv";
                        break;
                     }
                     if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                        value = "watch";
                        break;
                     }
                     if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                        value = "auto";
                        break;
                     }
                     if (Build.VERSION.SDK_INT >= 26
                             && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                        value = "embedded";
                     }
                     break;
                  default:
                     {
                        // The installer package name can be null when none is recorded; then the
                        // value stays empty.
                        String installerPackageName = context.getPackageManager()
                                .getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                           // A non-null installer name is passed through
                           // `FirebaseCommonRegistrar.a` before being stored.
                           value = FirebaseCommonRegistrar.a(installerPackageName);
                        }
                        break;
                     }
               }
               return new LibraryVersion(name, value);
            }
      }
   }

   /**
    * Records the format from the sink as pending on the collector, keyed by track type: kind 14
    * uses the renderer collector types and every other kind uses the playback ones.
    */
   @Override
   public void invoke(Object listener) {
      int kind = this.kind;
      Object second = this.second;
      Object first = this.first;
      switch (kind) {
         case 14:
            {
               RendererEventTime eventTime = (RendererEventTime) first;
               ResultSink sink = (ResultSink) second;
               RendererStatsCollector collector = (RendererStatsCollector) (RendererListener) listener;
               RendererPeriodId periodId = eventTime.periodId;
               // Without a media period id there is no session to attach the format to, so nothing
               // is stored.
               if (periodId != null) {
                  VideoFormat format = (VideoFormat) sink.format;
                  RendererSessionManager sessionManager = collector.sessionManager;
                  RendererTimeline timeline = eventTime.timeline;
                  // The session id comes from the collector's session manager for this timeline
                  // and period, tying the pending format to a playback session.
                  String sessionId = sessionManager.getSessionForMediaPeriodId(timeline, periodId);
                  TaggedValue pending = new TaggedValue(23, format, sessionId);
                  int trackType = sink.trackType;
                  // Track types 0 and 2 both fall through to the video slot, 1 goes to audio, 3 to
                  // text, and any other type is ignored.
                  if (trackType != 0) {
                     if (trackType == 1) {
                        collector.pendingAudioFormat = pending;
                        return;
                     }
                     if (trackType != 2) {
                        if (trackType != 3) {
                           return;
                        }
                        collector.pendingTextFormat = pending;
                        return;
                     }
                  }
                  collector.pendingVideoFormat = pending;
               }
               return;
            }
         default:
            {
               PlaybackEventTime eventTime = (PlaybackEventTime) first;
               ResultSink sink = (ResultSink) second;
               PlaybackStatsCollector collector = (PlaybackStatsCollector) (PlaybackListener) listener;
               AdSlotInfo periodId = eventTime.periodId;
               if (periodId != null) {
                  PlaybackFormat format = (PlaybackFormat) sink.format;
                  PlaybackSessionManager sessionManager = collector.sessionManager;
                  PlaybackTimeline timeline = eventTime.timeline;
                  String sessionId = sessionManager.getSessionForMediaPeriodId(timeline, periodId);
                  FormatSession pending = new FormatSession(format, sessionId);
                  int trackType = sink.trackType;
                  // Same mapping as the renderer branch: types 0 and 2 go to video, 1 to audio, 3
                  // to text, and other types are dropped.
                  if (trackType != 0) {
                     if (trackType == 1) {
                        collector.pendingAudioFormat = pending;
                        return;
                     }
                     if (trackType != 2) {
                        if (trackType != 3) {
                           return;
                        }
                        collector.pendingTextFormat = pending;
                        return;
                     }
                  }
                  collector.pendingVideoFormat = pending;
               }
               return;
            }
      }
   }

   /**
    * On success, stores the config, may clear the holder's items, and posts the wrapped response;
    * on failure, logs any error, resets the holder and posts a failure notice. Both outcomes reach
    * the handler via `post`.
    */
   public void onFetchResult(AdResponse2 response) {
      AdFetcher fetcher = (AdFetcher) this.first;
      AdResponseHandler handler = (AdResponseHandler) this.second;
      if (response.result.isPresent()) {
         Object value = response.result.value;
         // A present result with a null value fails here with a NullPointerException before any
         // state is changed.
         Objects.requireNonNull(value);
         AdConfig2 config = (AdConfig2) value;
         fetcher.lastResult = new OptionalValue(config);
         AdResponse adResponse = new AdResponse(config);
         ConfigHolder holder = (ConfigHolder) ((AdNetworkChecker) ((AdLoadParams) fetcher.loadParams).checker).configHolder;
         String token = adResponse.token();
         // The holder's items are shared, so the check and the clear run under the holder's lock.
         synchronized (holder.lock) {
            // The items are cleared when the token is empty or the item count exceeds `maxSize`;
            // with a maxSize of 10, 11 items are cleared but 10 are kept.
            if (TextUtils.isEmpty(token) || holder.maxSize < ((ArrayList) holder.items).size()) {
               ((ArrayList) holder.items).clear();
            }
         }
         ((Handler) fetcher.handler).post(new TaskDispatcher(6, handler, adResponse));
         return;
      }
      // The error may be null; then no warning is logged, but the holder is still reset and the
      // failure is still posted.
      Object error = response.error.value;
      if (error != null) {
         Exception exception = (Exception) error;
         Logs.logger.warn("Ad request failed: " + exception);
      }
      ((ConfigHolder) ((AdNetworkChecker) ((AdLoadParams) fetcher.loadParams).checker).configHolder).reset();
      ((Handler) fetcher.handler).post(new AdFailureNotifier(0, handler));
   }

   /**
    * Logs the outcome of a send, appending `suffix`: kind 0 names both label and target, and every
    * other kind logs an impression with the label only.
    */
   public void logResult(String suffix, OptionalValue result) {
      int kind = this.kind;
      Object first = this.first;
      Object second = this.second;
      switch (kind) {
         case 0:
            {
               String label = (String) first;
               String target = (String) second;
               boolean failed = result.hasError();
               if (failed) {
                  SdkLogger logger = Logs.logger;
                  String message = PrefsHelper.join("Failed to send ", label, ": ", target, suffix);
                  Object error = result.value;
                  // An error result whose value is null throws a NullPointerException here instead
                  // of logging.
                  Objects.requireNonNull(error);
                  logger.error(message, (Throwable) error);
               } else {
                  Logs.logger.info(new StringBuilder(label).append(" succeeded: ").append(target).append(suffix).toString());
               }
               return;
            }
         default:
            {
               String label = (String) first;
               boolean failed = result.hasError();
               if (failed) {
                  SdkLogger logger = Logs.logger;
                  StringBuilder builder = StringConcat.builder("Failed to send impression: ", label, " ", suffix, " ");
                  Object error = result.value;
                  Objects.requireNonNull(error);
                  logger.warn(builder.append(error).toString());
               } else {
                  Logs.logger.info("Impression succeeded: " + label + " " + suffix);
               }
               return;
            }
      }
   }

   /**
    * Passes the captured intent to the service's `a` method without looking at whether the task
    * succeeded.
    */
   @Override
   public void onComplete(Task task) {
      ((FirebaseMessagingService) first).a((Intent) second);
   }

   /**
    * Continuation body: kind 11 records fetch status, 12 starts a fetch, 13 finishes a real-time
    * connection attempt, and every other kind removes a pending key.
    */
   @Override
   public Object then(Task task) {
      try {
         int kind = this.kind;
         // Starts as 1 (retry) and is cleared to 0 wherever the outcome rules out a retry.
         int shouldRetry = 1;
         switch (kind) {
            case 11:
               {
                  TaskContext context = (TaskContext) this.first;
                  Date fetchTime = (Date) this.second;
                  // Success writes status -1 with the fetch time, a throttled failure writes 2,
                  // and any other failure writes 1; a failed task with no exception writes
                  // nothing. The task itself is returned unchanged.
                  if (task.isSuccessful()) {
                     ConfigMetadata metadata = (ConfigMetadata) context.metadata;
                     synchronized (metadata.lock) {
                        metadata.prefs.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                     }
                  } else {
                     Exception exception = task.getException();
                     if (exception != null) {
                        boolean throttled = exception instanceof FetchThrottledException;
                        ConfigMetadata metadata = (ConfigMetadata) context.metadata;
                        Object lock = metadata.lock;
                        if (throttled) {
                           synchronized (lock) {
                              metadata.prefs.edit().putInt("last_fetch_status", 2).apply();
                           }
                        } else {
                           synchronized (lock) {
                              metadata.prefs.edit().putInt("last_fetch_status", 1).apply();
                           }
                        }
                     }
                  }
                  return task;
               }
            case 12:
               // Kind 12 delegates to the context's fetch with 0L and the captured map, returning
               // its task.
               return ((TaskContext) this.first).fetch(task, 0L, (HashMap) this.second);
            case 13:
               {
                  // Kind 13 turns the outcome of the connection task into one of three exits:
                  // retry, propagate an error, or rethrow. Each exit first closes the streams and
                  // clears the connecting flag.
                  RealtimeHttpClient client = (RealtimeHttpClient) this.first;
                  Task connectionTask = (Task) this.second;
                  DefaultClock clock = client.clock;
                  InputStream inputStream = null;
                  InputStream connectionStream = null;
                  InputStream errorStream = null;
                  Integer statusCode = null;
                  int responseCode;
                  connected: {
                     Throwable failure;
                     failed: {
                        IOException ioException;
                        try {
                           try {
                              connectionStream = null;
                              errorStream = null;
                              statusCode = null;
                              // A failed connection task becomes an IOException that wraps its
                              // exception, so it takes the IOException path below.
                              if (!connectionTask.isSuccessful()) {
                                 throw new IOException(connectionTask.getException());
                              }
                              connectionStream = (client.connection = (HttpURLConnection) connectionTask.getResult()).getInputStream();
                              inputStream = connectionStream;
                              errorStream = client.connection.getErrorStream();
                              responseCode = client.connection.getResponseCode();
                              statusCode = responseCode;
                              // A 200 response resets the retry budget to 8, clears the backoff
                              // and starts the auto-fetch listener on this connection.
                              if (responseCode == 200) {
                                 synchronized (client) {
                                    client.retriesRemaining = 8;
                                 }
                                 client.realtimeMetadata.setBackoff(0, ConfigMetadata.NO_BACKOFF);
                                 (client.autoFetch = client.startAutoFetch(client.connection)).listen();
                              }
                              break connected;
                           } catch (IOException e) {
                              ioException = e;
                           }
                        } catch (Throwable e) {
                           failure = e;
                           break failed;
                        }
                        // IOException path: the status code is still null if the failure happened
                        // before a response code was read.
                        inputStream = connectionStream;
                        try {
                           // In the background the retry budget is reset silently; in the
                           // foreground the exception is logged and a retry is expected.
                           if (client.inBackground) {
                              synchronized (client) {
                                 client.retriesRemaining = 8;
                              }
                           } else {
                              Log.d("FirebaseRemoteConfig",
                                      "Exception connecting to real-time RC backend. Retrying the connection...",
                                      ioException);
                           }
                        } catch (Throwable e) {
                           failure = e;
                           break failed;
                        }
                        client.closeStreams(inputStream, errorStream);
                        synchronized (client) {
                           client.isConnecting = false;
                        }
                        // A missing status code counts as retryable, so a connection that never
                        // got a response retries unless the app is in the background.
                        if (client.inBackground || statusCode != null && !RealtimeHttpClient.isRetryableCode(statusCode)) {
                           shouldRetry = 0;
                        }
                        if (shouldRetry != 0) {
                           client.updateBackoff(new Date(clock.currentTimeMillis()));
                        }
                        // A non-retryable status other than 200 propagates an error and stops;
                        // everything else schedules a retry, and both return a task completed with
                        // null.
                        if (shouldRetry == 0 && statusCode != null && statusCode.intValue() != 200) {
                           String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                   statusCode);
                           String detail = statusCode.intValue() == 403
                                   ? RealtimeHttpClient.parseForbiddenError(client.connection.getErrorStream()) : message;
                           new RealtimeException(statusCode.intValue(), 0, detail);
                           client.propagateError();
                           client.connection = null;
                           client.autoFetch = null;
                           return Tasks.forResult(null);
                        }
                        client.scheduleRetry();
                        client.connection = null;
                        client.autoFetch = null;
                        return Tasks.forResult(null);
                     }
                     // Any other Throwable takes the same cleanup and retry-or-propagate decision,
                     // then is rethrown through the outer catch.
                     client.closeStreams(inputStream, errorStream);
                     synchronized (client) {
                        client.isConnecting = false;
                     }
                     if (client.inBackground || statusCode != null && !RealtimeHttpClient.isRetryableCode(statusCode)) {
                        shouldRetry = 0;
                     }
                     if (shouldRetry != 0) {
                        client.updateBackoff(new Date(clock.currentTimeMillis()));
                     }
                     if (shouldRetry == 0 && statusCode.intValue() != 200) {
                        String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                statusCode);
                        String detail = statusCode.intValue() == 403
                                ? RealtimeHttpClient.parseForbiddenError(client.connection.getErrorStream()) : message;
                        new RealtimeException(statusCode.intValue(), 0, detail);
                        client.propagateError();
                     } else {
                        client.scheduleRetry();
                     }
                     throw failure;
                  }
                  // Normal path after a response code was read: streams are closed and the
                  // connecting flag cleared before the retry decision.
                  client.closeStreams(connectionStream, errorStream);
                  synchronized (client) {
                     client.isConnecting = false;
                  }
                  if (client.inBackground || !RealtimeHttpClient.isRetryableCode(responseCode)) {
                     shouldRetry = 0;
                  }
                  if (shouldRetry != 0) {
                     client.updateBackoff(new Date(clock.currentTimeMillis()));
                  }
                  // A 200 response also schedules a retry, so another connection is arranged once
                  // this stream has been handled.
                  if (shouldRetry != 0 || responseCode == 200) {
                     client.scheduleRetry();
                  } else {
                     String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                             statusCode);
                     String detail = responseCode == 403
                             ? RealtimeHttpClient.parseForbiddenError(client.connection.getErrorStream()) : message;
                     new RealtimeException(responseCode, 0, detail);
                     client.propagateError();
                  }
                  // The connection and auto-fetch fields are cleared on every exit that returns
                  // rather than throws.
                  client.connection = null;
                  client.autoFetch = null;
                  return Tasks.forResult(null);
               }
            default:
               {
                  // Removes the key from the holder's pending map under the holder's lock and
                  // passes the task through unchanged.
                  VariantHolder holder = (VariantHolder) this.second;
                  String key = (String) this.first;
                  synchronized (holder) {
                     ((RequestMap) holder.pending).remove(key);
                  }
                  return task;
               }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not; `sneakyThrow` itself throws,
         // so its return value is never used.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The parameter order here is kind, second, first, the reverse of the general constructor
    * below.
    */
   public AdDispatcher(int kind, Object second, String first) {
      this.kind = kind;
      this.second = second;
      this.first = first;
   }

   /**
    * General constructor; the caller decides which branch each method takes by choosing `kind` and
    * matching operand types.
    */
   public AdDispatcher(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Caches the container as an already completed task under the client's lock, so later readers
    * get it without refetching, and returns a separate completed task with the same container.
    */
   @Override
   public Task then(Object result) {
      ConfigCacheClient client = (ConfigCacheClient) this.first;
      ConfigContainer container = (ConfigContainer) this.second;
      synchronized (client) {
         client.cachedContainerTask = Tasks.forResult(container);
      }
      return Tasks.forResult(container);
   }

   // Rethrows any throwable unchecked so then(Task) can propagate it unchanged.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
