/*
 * Packs many unrelated small actions into one Runnable so they can be posted to executors or
 * handlers without a class apiece. The constructor records an integer kind and two untyped
 * objects, and run() switches on the kind, casts both objects to the types that branch expects and
 * performs the action. Branches cover playback-session reporting, network-type detection,
 * extractor seek-map updates, app and device info for ad requests, VAST media loading, surface
 * swapping, consent and clipboard-import UI steps and serial executor chaining. Instances hold no
 * mutable state and branches share none, so whoever creates one must pair each kind with objects
 * of the matching types.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxAd;
import com.google.android.ump.ConsentForm;
import com.tiktok.appevents.TTAppEventLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import net.daldalix.shogi.R;
import net.daldalix.shogi.TopActivity;

// Runs one of several small tasks, selected by kind, on a target with an argument.
public final  class TaskRunnable implements Runnable {
  /**
   * Branch selector read only by run(); values 0 to 28 have their own cases and any other value,
   * negative or larger, goes to the default branch.
   */
  public final int kind;
  /**
   * Receiver of the action; its expected class depends on kind, and a mismatch shows up as a
   * ClassCastException only when run() executes, not at construction.
   */
  public final java.lang.Object target;
  /**
   * Second operand, likewise cast per kind; for kind 22 it is the callback while target holds the
   * raw bytes.
   */
  public final java.lang.Object argument;

  @Override
  public void run() {
    switch (this.kind) {
      case 0:
        // Kinds 0 to 2 forward an event to the reporter's playback session and differ only in
        // which report method and event type are used.
        PlaybackReporter reporter = (PlaybackReporter) this.target;
        reporter.playbackSession.reportPlaybackErrorEvent((PlaybackErrorEvent) this.argument);
        return;
      case 1:
        PlaybackReporter reporter2 = (PlaybackReporter) this.target;
        reporter2.playbackSession.reportPlaybackMetrics((PlaybackMetrics) this.argument);
        return;
      case 2:
        PlaybackReporter reporter3 = (PlaybackReporter) this.target;
        reporter3.playbackSession.reportPlaybackStateEvent((PlaybackStateEvent) this.argument);
        return;
      case 3:
        ((LoadEventListener) this.target).accept((LoadEventInfo) this.argument);
        return;
      case 4:
        MediationServiceImpl.b.a((MediationServiceImpl.b) this.target, (MaxAd) this.argument);
        return;
      case 5:
        // Kind 5 pulls the value from the source when the task runs, not when it is built, and
        // hands it straight to the consumer.
        ValueSource valueSource = (ValueSource) this.target;
        ((ValueConsumer) this.argument).accept(valueSource.get());
        return;
      case 6:
        WebViewPair webViewPair = (WebViewPair) this.target;
        // Kind 6 registers a new DispatchingReceiver (mode 3, owned by the pair) for
        // connectivity-change broadcasts on the given context; nothing in this branch unregisters
        // it.
        Context context = (Context) this.argument;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        DispatchingReceiver customBroadcastReceiver = new DispatchingReceiver(3, webViewPair);
        context.registerReceiver(customBroadcastReceiver, intentFilter);
        return;
      case 7:
        DispatchingReceiver receiver = (DispatchingReceiver) this.target;
        Context receiverContext = (Context) this.argument;
        // Kind 7 recomputes a network type code from the current active network for the tracker
        // that owns the receiver.
        WebViewPair tracker = (WebViewPair) receiver.owner;
        ConnectivityManager connectivityManager = (ConnectivityManager) receiverContext.getSystemService("connectivity");
        // Maps the active network's type and subtype to a network type code.
        int networkType = 0;
        // A missing connectivity service leaves the code at 0, and so does a SecurityException,
        // because getActiveNetworkInfo throws before any assignment; a null or disconnected active
        // network gives 1.
        if (connectivityManager != null) {
          try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
              int type = networkInfo.getType();
              // Type 0 and types 4 and 5 share one subtype table: subtypes 1 and 2 give 3, 13
              // gives 5, 18 gives 2, 20 gives 9 on API 29+ and 0 before it, unlisted subtypes give
              // 6 and the other listed ones give 4. Type 1 gives 2, type 6 gives 5, type 9 gives 7
              // and any other type gives 8.
              if (type != 0) {
                if (type != 1) {
                  // This table duplicates the one in the type 0 branch below, so a change to
                  // either must be made in both for the two paths to stay consistent.
                  if (type == 4 || type == 5) {
                    switch (networkInfo.getSubtype()) {
                      case 1:
                      case 2:
                        networkType = 3;
                        break;
                      case 3:
                      case 4:
                      case 5:
                      case 6:
                      case 7:
                      case 8:
                      case 9:
                      case 10:
                      case 11:
                      case 12:
                      case 14:
                      case 15:
                      case 17:
                        networkType = 4;
                        break;
                      case 13:
                        networkType = 5;
                        break;
                      case 18:
                        networkType = 2;
                        break;
                      case 20:
                        // Example: subtype 20 on an API 28 device yields 0, the same code as
                        // having no connectivity service at all.
                        if (Build.VERSION.SDK_INT >= 29) {
                          networkType = 9;
                          break;
                        } else {
                          networkType = 0;
                          break;
                        }
                      default:
                        networkType = 6;
                        break;
                    }
                  } else if (type != 6) {
                    if (type != 9) {
                      networkType = 8;
                    } else {
                      networkType = 7;
                    }
                  } else {
                    networkType = 5;
                  }
                } else {
                  networkType = 2;
                }
              } else {
                switch (networkInfo.getSubtype()) {
                  case 1:
                  case 2:
                    networkType = 3;
                    break;
                  case 3:
                  case 4:
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                  case 10:
                  case 11:
                  case 12:
                  case 14:
                  case 15:
                  case 17:
                    networkType = 4;
                    break;
                  case 13:
                    networkType = 5;
                    break;
                  case 18:
                    networkType = 2;
                    break;
                  case 20:
                    if (Build.VERSION.SDK_INT >= 29) {
                      networkType = 9;
                      break;
                    } else {
                      networkType = 0;
                      break;
                    }
                  default:
                    networkType = 6;
                    break;
                }
              }
            } else {
              networkType = 1;
            }
          } catch (SecurityException ignored) {
          }
        }
        // On API 31 and later a code of 5 is not reported here: a NetworkTypeCallback bound to the
        // tracker is registered on the tracker's executor, then unregistered, and the branch
        // returns without calling updateNetworkType. Only if this throws a RuntimeException,
        // including requireNonNull on a missing telephony service, is 5 reported directly.
        if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
          try {
            TelephonyManager telephonyManager = (TelephonyManager) receiverContext.getSystemService("phone");
            Objects.requireNonNull(telephonyManager);
            NetworkTypeCallback telephonyCallback = new NetworkTypeCallback(1, tracker);
            telephonyManager.registerTelephonyCallback((Executor) tracker.executor, telephonyCallback);
            telephonyManager.unregisterTelephonyCallback(telephonyCallback);
            return;
          } catch (RuntimeException registrationError) {
            tracker.updateNetworkType(5);
            return;
          }
        } else {
          // Every other code, and 5 on releases before API 31, goes straight to the tracker.
          tracker.updateNetworkType(networkType);
          return;
        }
      case 8:
        // Kind 8 installs a newly extracted seek map on the progressive period and notifies the
        // period's listener of the new source info.
        ProgressivePeriod period = (ProgressivePeriod) this.target;
        SeekMap seekMapArg = (SeekMap) this.argument;
        SeekMap seekMap = seekMapArg;
        // With headers present the period stores an unseekable map instead, yet the duration, live
        // flag and seekability sent to the listener are all read from the map that was passed in.
        if (period.headers != null) {
          seekMap = new UnseekableSeekMap(-9223372036854775807L);
        }
        period.seekMap = seekMap;
        period.durationUs = seekMapArg.getDurationUs();
        // Example: lengthKnown false and a map whose duration equals the same sentinel used for
        // the unseekable map give live true and dataType 7; a known length or any other duration
        // gives live false and dataType 1.
        period.live = !period.lengthKnown && seekMapArg.getDurationUs() == -9223372036854775807L;
        period.dataType = !period.live ? 1 : 7;
        period.listener.onSourceInfoRefreshed(period.durationUs, seekMapArg.isSeekable(), period.live);
        // Preparation is finished only by the first seek map; an already prepared period just
        // keeps the updated fields.
        if (!period.prepared) {
          period.maybeFinishPrepare();
          return;
        }
        return;
      case 9:
        ((ExtractorPeriod) this.target).setSeekMap((ExtractorSeekMap) this.argument);
        return;
      case 10:
        // Kind 10 starts an upload at HIGHEST priority using the send context held by the
        // scheduler's loader.
        UploadScheduler scheduler = (UploadScheduler) this.target;
        CountDownLatch countDownLatch = (CountDownLatch) this.argument;
        try {
          AdLoader adLoader = scheduler.adLoader;
          SendPriority priority = SendPriority.HIGHEST;
          SendContext sendContext = ((SendContext) adLoader.sendContext).withPriority(priority);
          UploadRuntime.getInstance().uploader.upload(sendContext, 1);
        } catch (Exception ignored) {
        }
        // The count-down sits after the try, so a thread waiting on the latch is released even
        // when building the context or uploading throws; the exception itself is swallowed.
        countDownLatch.countDown();
        return;
      case 11:
        ((TypefaceHolder) this.target).applyTypeface((Typeface) this.argument);
        return;
      case 12:
        // Kinds 12 and 13 both end the ad task step through fail(); 12 starts from a message
        // string, 13 from the string form of a Throwable.
        AdTaskCallbackStep step = (AdTaskCallbackStep) this.target;
        String str = (String) this.argument;
        new ErrorDetail(str);
        step.fail();
        return;
      case 13:
        AdTaskCallbackStep step2 = (AdTaskCallbackStep) this.target;
        String throwable = ((Throwable) this.argument).toString();
        new ErrorDetail(throwable);
        step2.fail();
        return;
      case 14:
        // Kind 14 reports this app's package name, label, version name and version code to the
        // callback as a success response, or a failure response carrying an ErrorDetail.
        SdkbTemplateCache sdkbTemplateCache = (SdkbTemplateCache) this.target;
        AppDataCallback caller = (AppDataCallback) this.argument;
        AdResponse2 appResult;
        OptionalValue appContextValue = (OptionalValue) sdkbTemplateCache.contextValue;
        // An empty context value means no context was supplied, so no PackageManager lookup is
        // attempted and the failure is reported at once.
        if (appContextValue.isEmpty()) {
          ErrorDetail errorDetail = new ErrorDetail("The AppInfo instance isn't created because the context is null.");
          appResult = AdResponse2.failure(errorDetail);
        } else {
          Object appContextObject = appContextValue.value;
          Objects.requireNonNull(appContextObject);
          Context context2 = (Context) appContextObject;
          PackageManager packageManager = context2.getPackageManager();
          try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context2.getPackageName(), 0);
            String str2 = context2.getPackageName();
            // Null package and version names become empty strings so AppInfo never receives null
            // for either.
            if (str2 == null) {
              str2 = "";
            }
            String charSequence = packageManager.getApplicationLabel(context2.getApplicationInfo()).toString();
            String str3 = packageInfo.versionName;
            if (str3 == null) {
              str3 = "";
            }
            int versionCode = packageInfo.versionCode;
            AppInfo appInfo = new AppInfo(versionCode, str2, charSequence, str3);
            appResult = AdResponse2.success(appInfo);
          } catch (PackageManager.NameNotFoundException e) {
            ErrorDetail errorDetail2 = new ErrorDetail(e.toString());
            appResult = AdResponse2.failure(errorDetail2);
          }
        }
        // Both failure paths and the success path reach this single onAppInfo call.
        caller.onAppInfo(appResult);
        return;
      case 15:
        // Kind 15 collects a device snapshot (connection, display, locale, carrier, build and ABI
        // data) and passes it to the callback as a DeviceInfo success or a failure.
        DtbConfigManager dtbConfigManager = (DtbConfigManager) this.target;
        AppDataCallback caller2 = (AppDataCallback) this.argument;
        AdResponse2 deviceResult;
        if (((OptionalValue) dtbConfigManager.wrapped).isEmpty()) {
          deviceResult = AdResponse2.failure(new ErrorDetail("The Device instance isn't created because the context is null."));
        } else {
          Object deviceContextObject = ((OptionalValue) dtbConfigManager.wrapped).value;
          Objects.requireNonNull(deviceContextObject);
          Context deviceContext = (Context) deviceContextObject;
          // The shared registry is created lazily under the class lock, so concurrent runs create
          // at most one instance.
          synchronized (DeviceInfoRegistry.class) {
            if (DeviceInfoRegistry.instance == null) {
              DeviceInfoRegistry.instance = new DeviceInfoSource(21);
            }
          }
          OptionalValue contextValue = (OptionalValue) dtbConfigManager.wrapped;
          boolean connected;
          // A null active network is turned into an exception so it shares the logged fallback
          // with other lookup errors; in both cases connected ends up false.
          try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) contextValue.get())
                .getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
              throw new NetworkUnavailableException();
            }
            connected = activeNetworkInfo.isConnected();
          } catch (Exception checkError) {
            SdkLogger.DEFAULT.warn("Failed to check network connection.", checkError);
            connected = false;
          }
          int connectionType;
          // The connection type is 2 when the active network's capabilities report transport 1, 3
          // for any other transport, and 1 when not connected or when the capabilities are null or
          // the lookup throws.
          if (connected) {
            try {
              ConnectivityManager deviceConnectivity = (ConnectivityManager) ((Context) contextValue.get())
                  .getSystemService("connectivity");
              NetworkCapabilities networkCapabilities = deviceConnectivity.getNetworkCapabilities(deviceConnectivity.getActiveNetwork());
              if (networkCapabilities == null) {
                throw new NetworkUnavailableException();
              }
              connectionType = networkCapabilities.hasTransport(1) ? 2 : 3;
            } catch (Exception typeError) {
              SdkLogger.DEFAULT.warn("Failed to get network connection type.", typeError);
              connectionType = 1;
            }
          } else {
            connectionType = 1;
          }
          String connectionName;
          // The type code is translated through ConnectionTypeMap.ORDINALS and EnumIndex; a table
          // value of 1 yields "carrier", 2 yields "wifi" and anything else an empty string.
          switch (ConnectionTypeMap.ORDINALS[EnumIndex.ordinal(connectionType)]) {
            case 1:
              connectionName = "carrier";
              break;
            case 2:
              connectionName = "wifi";
              break;
            default:
              connectionName = "";
              break;
          }
          Resources resources = deviceContext.getResources();
          DisplayMetrics displayMetrics = resources.getDisplayMetrics();
          float widthPixelsF = displayMetrics.widthPixels;
          float density = displayMetrics.density;
          // Pixel sizes become dp rounded half up by adding 0.5 before the int cast; for example
          // 1080 px at density 2.75 is 392.73, plus 0.5 is 393.23, so 393 dp.
          int widthDp = (int) (widthPixelsF / density + 0.5F);
          int heightDp = (int) (displayMetrics.heightPixels / density + 0.5F);
          TelephonyManager phoneManager = (TelephonyManager) deviceContext.getSystemService("phone");
          String simOperator = phoneManager.getSimOperator();
          String carrierCode;
          // A non-empty operator code gets a hyphen after its third character, so "12345" becomes
          // "123-45"; insert at offset 3 needs at least three characters.
          if (simOperator.isEmpty()) {
            carrierCode = "";
          } else {
            StringBuilder builder = new StringBuilder();
            builder.append(simOperator);
            builder.insert(3, "-");
            carrierCode = builder.toString();
          }
          // The primary ABI is the first supported ABI, falling back to Build.CPU_ABI when the
          // list is null or empty; it counts as 64-bit only if SUPPORTED_64_BIT_ABIS also lists
          // it, otherwise 32.
          String[] supportedAbis = Build.SUPPORTED_ABIS;
          String primaryAbi;
          if (supportedAbis != null && supportedAbis.length > 0) {
            primaryAbi = supportedAbis[0];
          } else {
            primaryAbi = Build.CPU_ABI;
          }
          int abiBits = Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains(primaryAbi) ? 64 : 32;
          String language = Locale.getDefault().getLanguage();
          String localeName = Locale.getDefault().toString();
          String timeZoneId = TimeZone.getDefault().getID();
          String timeZone = timeZoneId != null ? timeZoneId : "";
          int widthPixels = displayMetrics.widthPixels;
          int heightPixels = displayMetrics.heightPixels;
          float screenDensity = displayMetrics.density;
          // Orientation 1 maps to "portrait", 2 to "landscape", and any other value to an empty
          // OptionalValue rather than a default name.
          int orientation = resources.getConfiguration().orientation;
          OptionalValue orientationValue;
          if (orientation != 1) {
            if (orientation != 2) {
              orientationValue = OptionalValue.empty();
            } else {
              OrientationName landscape = new OrientationName("landscape");
              orientationValue = new OptionalValue(landscape);
            }
          } else {
            OrientationName portrait = new OrientationName("portrait");
            orientationValue = new OptionalValue(portrait);
          }
          // Build and telephony strings that may be null are replaced by empty strings before they
          // reach DeviceInfo, as the time zone ID is above.
          String buildModel = Build.MODEL;
          String model = buildModel != null ? buildModel : "";
          String buildManufacturer = Build.MANUFACTURER;
          String manufacturer = buildManufacturer != null ? buildManufacturer : "";
          String buildBrand = Build.BRAND;
          String brand = buildBrand != null ? buildBrand : "";
          String buildRelease = Build.VERSION.RELEASE;
          String osVersion = buildRelease != null ? buildRelease : "";
          int sdkInt = Build.VERSION.SDK_INT;
          String networkOperatorName = phoneManager.getNetworkOperatorName();
          String operatorName = networkOperatorName != null ? networkOperatorName : "";
          String networkCountryIso = phoneManager.getNetworkCountryIso();
          String countryIso = networkCountryIso != null ? networkCountryIso : "";
          String abi = primaryAbi != null ? primaryAbi : "";
          deviceResult = AdResponse2.success(new DeviceInfo(connectionName, language, localeName, timeZone, widthDp, heightDp,
              widthPixels, heightPixels, screenDensity, orientationValue, model, manufacturer, brand, osVersion, sdkInt,
              carrierCode, operatorName, countryIso, abi, abiBits));
        }
        caller2.onDevice(deviceResult);
        return;
      case 16:
        // Kind 16 moves the relay to a new SurfaceTexture and points every registered player at a
        // new Surface wrapping it.
        SurfaceTextureRelay relay = (SurfaceTextureRelay) this.target;
        SurfaceTexture surfaceTexture = (SurfaceTexture) this.argument;
        int relaySequence = SurfaceTextureRelay.sequence;
        // The old texture and surface are captured before the fields are overwritten so they can
        // still be released afterwards.
        SurfaceTexture surfaceTexture2 = relay.surfaceTexture;
        Surface surface = relay.surface;
        Surface surface2 = new Surface(surfaceTexture);
        relay.surfaceTexture = surfaceTexture;
        relay.surface = surface2;
        for (PlayerListener playerListener : (CopyOnWriteArrayList<PlayerListener>) relay.listeners) {
          playerListener.player.setVideoSurface(surface2);
        }
        // Release comes only after every listener's player has the new surface, so no listed
        // player is left drawing to a released one; null old values are skipped.
        if (surfaceTexture2 != null) {
          surfaceTexture2.release();
        }
        if (surface != null) {
          surface.release();
          return;
        }
        return;
      case 17:
        TTAppEventLogger.i((TTAppEventLogger) this.target, (TTAppEventLogger.FlushReason) this.argument);
        return;
      case 18:
        TopActivity topActivity = (TopActivity) this.target;
        ConsentForm consentForm = (ConsentForm) this.argument;
        int defaultIndex = TopActivity.DEFAULT_INDEX;
        // Kind 18 shows the consent form over the activity with a dismiss listener bound to that
        // same activity.
        consentForm.show(topActivity, new ConsentDismissListener(topActivity));
        return;
      case 19:
        TopActivity topActivity2 = (TopActivity) this.target;
        String str4 = (String) this.argument;
        int defaultIndex2 = TopActivity.DEFAULT_INDEX;
        // Kind 19 sets the importing flag before parsing the clipboard text as a game; an
        // importGame result of 2 shows a dialog with the clipboard-import title and unsupported
        // message, and this branch never clears the flag.
        topActivity2.app.setImporting(true);
        if (topActivity2.app.board.importGame(topActivity2, str4, "", 0, null, null, null, 0) == 2) {
          topActivity2.showMessageDialog(topActivity2.getString(R.string.clipboard_import_title), topActivity2.getString(R.string.clipboard_import_unsupported));
          return;
        }
        return;
      case 20:
        // Kind 20 runs one queued task and then asks the serial executor for the next; the finally
        // keeps the queue moving when the task throws, while the exception still propagates to the
        // caller.
        Runnable runnable = (Runnable) this.target;
        SerialExecutor executor = (SerialExecutor) this.argument;
        try {
          runnable.run();
        } finally {
          executor.scheduleNext();
        }
        return;
      case 21:
        // Kind 21 delivers a finished list to the request's receiver together with the request's
        // key.
        PendingListRequest request = (PendingListRequest) this.target;
        List list = (List) this.argument;
        ((ListReceiver) request.receiver).onList((String) request.key, list);
        return;
      case 22:
        // Kind 22 parses VAST bytes, fetches each ad's media URL, waits for every ad to finish,
        // and delivers either a rebuilt document or a failure to the callback.
        byte[] vastBytes = (byte[]) this.target;
        AdTaskCallbackStep adProcessCallback = (AdTaskCallbackStep) this.argument;
        try {
          VastDocument document = VastParser.parse(vastBytes);
          List list2 = document.ads;
          ArrayList arrayList2 = new ArrayList(list2);
          int size = arrayList2.size();
          // The latch starts at the ad count and needs one count-down per ad: ads skipped in this
          // loop count down here, while fetched ads hand the latch to their LoadCompletion.
          // Example: three ads where the second has no creative start at 3, the loop removes one,
          // and two remain for the completions.
          CountDownLatch countDownLatch2 = new CountDownLatch(size);
          ConcurrentLinkedQueue concurrentLinkedQueue = new ConcurrentLinkedQueue();
          ResponseConverter callbackStep = new ResponseConverter(3);
          ConcurrentHashMap map = new ConcurrentHashMap();
          for (int index = 0; index < arrayList2.size(); index++) {
            VastAd adSourceData = (VastAd) arrayList2.get(index);
            Creative creativeData = adSourceData.creative;
            if (creativeData != null) {
              String mediaFileUrlStr = creativeData.mediaUrl;
              // A null, blank or malformed media URL skips the fetch, so that ad keeps its parsed
              // form in the result.
              if (mediaFileUrlStr != null && !mediaFileUrlStr.trim().isEmpty()) {
                try {
                  URL url = new URL(mediaFileUrlStr);
                  LoadCompletion callback = new LoadCompletion(index, creativeData, adSourceData, map, concurrentLinkedQueue, countDownLatch2);
                  ResultRelay cb = new ResultRelay(callback);
                  try {
                    // Each fetch gets its own loader, network executor and response handler and is
                    // submitted to the shared pool; a URL failure at this point becomes a failure
                    // response for that ad's relay rather than a direct count-down.
                    AdLoader loader = new AdLoader(10, new URL(url.toString()), new OptionalValue(null), new OptionalValue(null), AdSize.of(5), AdSize.of(60));
                    NetworkExecutor networkExecutor = new NetworkExecutor();
                    ResponseHandler handler = new ResponseHandler(callbackStep, cb, networkExecutor);
                    NetworkExecutor.POOL.submit(new RequestTask(11, networkExecutor, loader, handler));
                  } catch (MalformedURLException malformedError) {
                    AdResponse2 failure = AdResponse2.failure(VastException.from(malformedError));
                    cb.deliver(failure);
                  }
                } catch (MalformedURLException ignoredMalformed) {
                  countDownLatch2.countDown();
                }
              } else {
                countDownLatch2.countDown();
              }
            } else {
              countDownLatch2.countDown();
            }
          }
          try {
            // Waits at most 15 seconds for all ads; a timeout fails the whole result even if some
            // fetches had succeeded.
            if (!countDownLatch2.await(15, TimeUnit.SECONDS)) {
              adProcessCallback.deliver(AdResponse2.failure(VastException.withMessage("VAST parsing timed out.")));
              return;
            }
            // Only the first queued error is reported, and any error fails the whole document.
            VastException firstError = (VastException) concurrentLinkedQueue.peek();
            if (firstError != null) {
              adProcessCallback.deliver(AdResponse2.failure(firstError));
              return;
            }
            // The result list starts as a copy of the parsed ads and each map entry overwrites the
            // ad at its index; with map {0: A'} only the first ad is replaced and the rest stay as
            // parsed.
            ArrayList arrayList3 = new ArrayList(list2);
            List list3 = new ArrayList(arrayList3);
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
              list3.set(((Integer) entry.getKey()).intValue(), (VastAd) entry.getValue());
            }
            // The rebuilt document keeps the parsed header; of the three assignments to ads, the
            // last, holding the patched list, is the one used.
            VastDocumentBuilder documentBuilder = new VastDocumentBuilder();
            documentBuilder.ads = new ArrayList();
            documentBuilder.header = document.header;
            documentBuilder.ads = new ArrayList(arrayList3);
            documentBuilder.ads = new ArrayList(list3);
            adProcessCallback.deliver(AdResponse2.success(new VastDocument(documentBuilder)));
          } catch (InterruptedException interrupted) {
            // The interrupt flag is restored before reporting so code further up the stack can
            // still observe the interruption.
            Thread.currentThread().interrupt();
            adProcessCallback.deliver(AdResponse2.failure(VastException.withMessage("VAST parsing was interrupted.")));
          }
        } catch (VastException parseError) {
          // A failure to parse the bytes themselves is delivered as is, and no fetches were
          // started.
          adProcessCallback.deliver(AdResponse2.failure(parseError));
        }
        return;
      case 23:
        // Kinds 23 and 24 store the new video size on the player before sending event 25 with it
        // to the player's listeners; 24 does the same for the bundled player variant.
        ContextHolder contextHolder = (ContextHolder) this.target;
        VideoSize videoSize = (VideoSize) this.argument;
        PlayerListener listenerHandle = (PlayerListener) contextHolder.listener;
        int sdkVersion = PlayerUtil.sdkVersion;
        PlayerImpl playerImpl = listenerHandle.player;
        playerImpl.videoSize = videoSize;
        playerImpl.listeners.sendEvent(25, new VideoSizeChangedEvent(videoSize));
        return;
      case 24:
        VariantHolder variantHolder = (VariantHolder) this.target;
        BundledVideoSize bundledVideoSize = (BundledVideoSize) this.argument;
        BundledPlayerListener bundledListenerHandle = (BundledPlayerListener) variantHolder.secondary;
        String bundledLabel = BundledPlayerUtil.label;
        BundledPlayerImpl bundledPlayerImpl = bundledListenerHandle.player;
        bundledPlayerImpl.videoSize = bundledVideoSize;
        bundledPlayerImpl.listeners.sendEvent(25, new BundledVideoSizeChangedEvent(bundledVideoSize));
        return;
      case 25:
        ContextHolder contextHolder2 = (ContextHolder) this.target;
        DecoderCounters counters = (DecoderCounters) this.argument;
        // Synchronizes with threads that update the counters.
        synchronized (counters) {
        }
        // Kinds 25 and 26 send analytics event 1020 carrying the decoder counters, timed against
        // the period currently being read.
        PlayerListener listenerHandle2 = (PlayerListener) contextHolder2.listener;
        int sdkVersion2 = PlayerUtil.sdkVersion;
        AnalyticsCollector collector = listenerHandle2.player.analytics;
        EventTime eventTime = collector.createEventTime((MediaPeriodId) collector.periodQueue.readingPeriod);
        collector.sendEvent(eventTime, 1020, new PageLoadTask(17, eventTime, counters));
        return;
      case 26:
        VariantHolder variantHolder2 = (VariantHolder) this.target;
        DecoderCounters counters2 = (DecoderCounters) this.argument;
        // Synchronizes with threads that update the counters.
        synchronized (counters2) {
        }
        BundledPlayerListener bundledListenerHandle2 = (BundledPlayerListener) variantHolder2.secondary;
        String bundledLabel2 = BundledPlayerUtil.label;
        BundledAnalyticsCollector bundledCollector = bundledListenerHandle2.player.analytics;
        BundledEventTime bundledEventTime = bundledCollector.createEventTime((BundledMediaPeriodId) bundledCollector.periodQueue.readingPeriod);
        bundledCollector.sendEvent(bundledEventTime, 1020, new PageLoadTask(20, bundledEventTime, counters2));
        return;
      case 27:
        WorkForegroundRunnable.a((WorkForegroundRunnable) this.target, (SettableFuture) this.argument);
        return;
      case 28:
        WorkerWrapper.a((WorkerWrapper) this.target, (WorkerResult) this.argument);
        return;
      default:
        com.applovin.impl.adview.a.a((com.applovin.impl.adview.a) this.target, (MotionEvent) this.argument);
        return;
    }
  }

  /**
   * General constructor; the caller chooses objects whose types match the branch selected by i.
   */
  public TaskRunnable(int i, Object obj, Object obj2) {
    this.kind = i;
    this.target = obj;
    this.argument = obj2;
  }

  /**
   * Fixes kind 22 so run() takes the VAST branch, with the bytes as target and the callback as
   * argument; the loader parameter is not stored.
   */
  public TaskRunnable(VastLoader vastLoader, byte[] data, AdTaskCallbackStep callback) {
    this.kind = 22;
    this.target = data;
    this.argument = callback;
  }
}
