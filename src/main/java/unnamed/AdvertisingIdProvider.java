/*
 * Looks up the device's advertising ID and limit-ad-tracking flag, logs whether location
 * permission is held, and, as a ValueSupplier, does a one-time setup of process-wide listeners.
 * initialize() is guarded by the boolean zzfwf2.a, so once it is set, later calls return
 * Boolean.TRUE without touching anything. The first full call stores the context in several static
 * holders and registers activity-lifecycle callbacks, a display listener, and HDMI-audio and
 * screen on/off receivers. It then hands ContextInitTask to a one-shot background thread. Which
 * constructor was used decides whether the methods see the application context or the exact
 * context passed in.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.internal.ads.zzfwd;
import com.google.android.gms.internal.ads.zzfwf;
import com.google.android.gms.internal.ads.zzfxj;
import com.google.android.gms.internal.ads.zzfxn;
import com.google.android.gms.internal.ads.zzfxp;
import com.google.android.gms.internal.ads.zzfxq;
import com.google.android.gms.internal.ads.zzfxt;
import com.google.android.gms.internal.ads.zzfxw;
import com.google.android.gms.internal.ads.zzfxz;
import com.google.android.gms.internal.ads.zzfyb;
import com.google.android.gms.internal.ads.zzfyq;
import com.google.android.gms.internal.ads.zzfyt;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdvertisingIdProvider implements ValueSupplier {

  /**
   * Volatile, so a write from one thread is seen by reads on others.
   */
  public static volatile AdvertisingIdProvider INSTANCE;
  public final Context context;

  public AdvertisingIdProvider(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Called on the main thread, AdvertisingIdClient throws, which lands in the catch below like any
   * other failure.
   */
  public UrlLoadResult getAdvertisingInfo() {
    try {
      AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      String advertisingId = advertisingIdInfo.getId();
      boolean isLAT = advertisingIdInfo.isLimitAdTrackingEnabled();
      return new UrlLoadResult(advertisingId, isLAT);
    } catch (Throwable e) {
      // The fallback pairs a null ID with limit-ad-tracking true, so any failed lookup reads as
      // restricted tracking.
      return new UrlLoadResult(null ,true);
    }
  }

  public void logLocationPermissions() {
    final Context context = this.context;
    boolean hasGranted = false;
    try {
      // A result of 0 from either check counts as granted, and the fine check is skipped once the
      // coarse one passes.
      if (PermissionUtils.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0 ||
          PermissionUtils.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0)
        hasGranted = true;
    } catch (NoClassDefFoundError | NoSuchMethodError e) {
      // A missing class or method is only logged, which leaves hasGranted false so the second
      // message is logged too.
      AdUtils.logWarning(e.getMessage());
    }
    AdUtils.logInfo("Geolocation setting is disable.");
    if (!hasGranted)
      AdUtils.logInfo("Unauthorized permission of update location.");
  }

  @Override
  public Object initialize() {
    Object obj;
    zzfwf zzfwf2 = zzfwd.a;
    // Fast path: once the flag is set, no context is needed.
    if (zzfwf2.a) {
      return Boolean.TRUE;
    }
    Context context = this.context.getApplicationContext();
    // Returns null rather than TRUE and leaves the flag unset, so a later call can try again.
    if (context == null) {
      AdTaskStepWithResult.reportError("Application Context cannot be null");
      return null;
    }
    if (zzfwf2.a) {
      obj = Boolean.TRUE;
    } else {
      // The flag is raised before anything is registered, so a call that re-enters during setup
      // takes the early TRUE path.
      zzfwf2.a = true;
      zzfxz zzfxz2 = zzfxz.a();
      new zzfxj();
      Handler handler = new Handler();
      zzfxz2.b = new zzfxn(handler, context, zzfxz2);
      zzfxq zzfxq2 = zzfxq.d;
      // Lifecycle callbacks can only be registered through an Application, and any other context
      // skips both registrations that test this.
      boolean isApplication = context instanceof Application;
      if (isApplication) {
        ((Application) context).registerActivityLifecycleCallbacks(zzfxq2);
      }
      zzfyq.a = context.getApplicationContext();
      // Falls back to the given context when it has no application context.
      if (zzfyq.a == null) {
        zzfyq.a = context;
      }
      zzfyq.b = null;
      ExecutorService executor = zzfyt.a;
      zzfyt.f = context.getResources().getDisplayMetrics().density;
      zzfyt.b = (WindowManager) context.getSystemService("window");
      zzfyt.c = null;
      zzfyt.a.submit(new TaskRunnable(11));
      DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
      // getSystemService may return null, and then no display listener is set up at all.
      if (displayManager != null) {
        // replace any previously registered display listener
        DisplayChangeListener previousListener = zzfyt.d;
        if (previousListener != null) {
          displayManager.unregisterDisplayListener(previousListener);
          zzfyt.d = null;
        }
        zzfyt.d = new DisplayChangeListener();
        // A null Handler delivers display callbacks on the calling thread's Looper.
        displayManager.registerDisplayListener(zzfyt.d, null);
      }
      context.registerReceiver(new AudioPlugReceiver(0), new IntentFilter("android.media.action.HDMI_AUDIO_PLUG"));
      zzfxw zzfxw2 = zzfxw.b;
      zzfxw2.getClass();
      zzfxw2.a = context.getApplicationContext();
      zzfxp zzfxp2 = zzfxp.e;
      // zzfxp2.b guards this block and is set at its end, so it runs at most once.
      if (!zzfxp2.b) {
        zzfxt zzfxt2 = zzfxp2.c;
        if (isApplication) {
          ((Application) context).registerActivityLifecycleCallbacks(zzfxt2);
        }
        zzfxt2.c = zzfxp2;
        zzfxt2.a = true;
        zzfxt2.b = zzfxt2.a();
        zzfxp2.d = zzfxt2.b;
        zzfxp2.b = true;
      }
      zzfyb zzfyb2 = zzfyb.d;
      zzfyb2.a = new WeakReference<>(context);
      IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
      screenFilter.addAction("android.intent.action.SCREEN_ON");
      context.registerReceiver(new ScreenStateReceiver(11, zzfyb2), screenFilter);
      // shutdown() refuses new tasks but lets ContextInitTask finish before the thread exits, and
      // initialize() does not wait for it.
      ExecutorService initExecutor = Executors.newSingleThreadExecutor();
      initExecutor.execute(new ContextInitTask(zzfwf2, context));
      initExecutor.shutdown();
      obj = zzfwf2.a;
    }
    return obj;
  }

  /**
   * Keeps the context exactly as given instead of its application context, and the direct flag is
   * never read.
   */
  public AdvertisingIdProvider(Context context, boolean direct) {
    this.context = context;
  }
}
