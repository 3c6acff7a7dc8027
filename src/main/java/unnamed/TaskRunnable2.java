/*
 * Runs one of many small actions picked by an opcode, each using the target and argument objects
 * given at construction, cast to the types that opcode expects. Many opcodes forward both objects
 * to a static method of an ad SDK class. A few run inline logic: delivering a bitmap load result,
 * updating an ad presenter's mute state, or finishing an ad load. A mismatched opcode and object
 * pair fails with ClassCastException when run.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinBidTokenCollectionListener;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskRunnable2 implements Runnable {
   /**
    * Untyped on purpose: what argument and target must be depends entirely on opcode.
    */
   public final Object argument;
   public final int opcode;
   public final Object target;

   public TaskRunnable2(int opcode, Object target, Object argument) {
      this.opcode = opcode;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // Cases 0 to 28 are all listed and each one returns, so only values outside that range reach
      // the default branch.
      switch(this.opcode) {
         case 0:
            com.applovin.impl.adview.a.s((com.applovin.impl.adview.a)this.target, (WebView)this.argument);
            return;
         case 1:
            com.applovin.impl.adview.a.o((com.applovin.impl.adview.a)this.target, (AppLovinAd)this.argument);
            return;
         case 2:
            com.applovin.impl.sdk.nativeAd.b.e((com.applovin.impl.sdk.nativeAd.b)this.target, (AppLovinNativeAdImpl)this.argument);
            return;
         case 3: {
            LoadResult result = (LoadResult)this.target;
            BitmapCallback callback = (BitmapCallback)this.argument;
            // Opcode 3 delivers a finished load result: the bitmap on success, otherwise the
            // stored error. Opcode 6 below sends an error directly.
            if(result.success) {
               callback.onBitmapLoaded((Bitmap)result.value);
            } else {
               callback.onLoadFailed((LoadError)result.error);
            }
            return;
         }
         case 4:
            com.vungle.ads.internal.session.b.a((File)this.target, (String)this.argument);
            return;
         case 5:
            com.applovin.impl.mediation.b.a((com.applovin.impl.mediation.b)this.target, (com.applovin.impl.g3)this.argument);
            return;
         case 6:
            ((BitmapCallback)this.target).onLoadFailed((LoadError)this.argument);
            return;
         case 7: {
            PendingEvent event = (PendingEvent)this.target;
            CompletionCallback callback = (CompletionCallback)this.argument;
            String eventName = (String)event.eventName;
            // The event is dispatched only when it has a name, but the completion callback runs
            // either way, so completion is signalled even when nothing was dispatched.
            if(eventName != null) {
               ((EventHub)event.hub).dispatch(eventName);
            }
            callback.onComplete();
            return;
         }
         case 8:
            com.applovin.impl.mediation.c.a((com.applovin.impl.mediation.c)this.target, (com.applovin.impl.g3)this.argument);
            return;
         case 9:
            com.vungle.ads.internal.platform.c.a((com.vungle.ads.internal.platform.c)this.target, (com.vungle.ads.internal.network.w)this.argument);
            return;
         case 10: {
            AdPresenter presenter = (AdPresenter)this.target;
            // The sound controller is told first. Then the view state is replaced with a copy in
            // which only the muted flag changes; status, size and orientation are carried over.
            boolean muted = ((SoundStateSource)this.argument).isMuted();
            presenter.soundController.setMuted(muted);
            StateHolder viewState = presenter.viewState;
            AdViewState current = (AdViewState)viewState.value;
            int width = current.width;
            int height = current.height;
            viewState.update(AdViewState.create(current.status, width, height, muted, current.orientation));
            return;
         }
         case 11:
            com.inmobi.media.d70.d((com.inmobi.media.d70)this.target, (String)this.argument);
            return;
         case 12:
            com.inmobi.media.e9.a((com.inmobi.media.n8)this.target, (com.inmobi.media.e9)this.argument);
            return;
         case 13:
            com.applovin.impl.mediation.h.f((com.applovin.impl.mediation.h)this.target, (Runnable)this.argument);
            return;
         case 14:
            com.applovin.impl.h0.b((com.applovin.impl.h0)this.target, (SensorEventListener)this.argument);
            return;
         case 15:
            // Opcodes 15 to 17 call overloads of one method name, chosen by the static type of the
            // cast target: WindowInsets, Integer or Map.
            com.inmobi.media.ie.b((WindowInsets)this.target, (Context)this.argument);
            return;
         case 16:
            com.inmobi.media.ie.a((Integer)this.target, (Context)this.argument);
            return;
         case 17:
            com.inmobi.media.ie.a((Map)this.target, (Context)this.argument);
            return;
         case 18:
            com.vungle.ads.internal.load.k.a((com.vungle.ads.internal.load.l)this.target, (Throwable)this.argument);
            return;
         case 19:
            com.applovin.impl.k4.g((com.applovin.impl.k4)this.target, (String)this.argument);
            return;
         case 20:
            com.applovin.impl.k4.c((com.applovin.impl.k4)this.target, (WebView)this.argument);
            return;
         case 21: {
            ViewAdLoader loader = (ViewAdLoader)this.target;
            AdContent content = (AdContent)this.argument;
            Context context = loader.context;
            // Each late-initialized field is checked before use. throw null only runs if the
            // reporting call returns, so a missing field never reaches create.
            if(context == null) {
               LateinitChecks.throwUninitialized("mContext");
               throw null;
            }
            AdEnvironment environment = loader.environment;
            if(environment == null) {
               LateinitChecks.throwUninitialized("mEnvironment");
               throw null;
            }
            FrameLayout parentView = loader.customLayoutParentView;
            if(parentView == null) {
               LateinitChecks.throwUninitialized("mCustomLayoutParentView");
               throw null;
            }
            MediaCallbacks mediaCallbacks = loader.mediaCallbacks;
            if(mediaCallbacks == null) {
               LateinitChecks.throwUninitialized("mMediaCallbacks");
               throw null;
            }
            AdViewSoundStateManager soundStateManager = loader.adViewSoundStateManager;
            if(soundStateManager == null) {
               LateinitChecks.throwUninitialized("mAdViewSoundStateManager");
               throw null;
            }
            GlobalEventHub globalEventHub = loader.globalEventHub;
            if(globalEventHub == null) {
               LateinitChecks.throwUninitialized("mGlobalEventHub");
               throw null;
            }
            EventHub eventHub = loader.eventHub;
            if(eventHub == null) {
               LateinitChecks.throwUninitialized("mEventHub");
               throw null;
            }
            // The custom parent view is passed here, unlike opcode 27, which passes null.
            AdPresenter presenter = AdPresenter.create(context, environment, parentView, mediaCallbacks, soundStateManager, content, globalEventHub, eventHub);
            // The presenter and the LOADED state are set together under the loader's lock, so code
            // holding that lock never sees one without the other.
            synchronized(loader.lock) {
               loader.presenter = presenter;
               loader.loadState = LoadState.LOADED;
            }
            // The field is read again here, so it gets its own null check.
            EventHub hub = loader.eventHub;
            if(hub == null) {
               LateinitChecks.throwUninitialized("mEventHub");
               throw null;
            }
            // Listeners are notified only after the state is stored, and outside the lock. The
            // copy-on-write list lets listeners be added or removed during this loop without
            // error.
            for(AdEventListener listener : (CopyOnWriteArrayList<AdEventListener>)hub.listeners) {
               listener.onLoaded();
            }
            return;
         }
         case 22:
            com.applovin.impl.sdk.l.n((com.applovin.impl.sdk.l)this.target, (AppLovinSdkInitializationConfiguration)this.argument);
            return;
         case 23:
            com.applovin.impl.sdk.l.m((com.applovin.impl.sdk.l)this.target, (String)this.argument);
            return;
         case 24:
            com.inmobi.media.l6.a((com.inmobi.media.l6)this.target, (RelativeLayout)this.argument);
            return;
         case 25:
            com.applovin.impl.l6.e((com.applovin.impl.l6)this.target, (MaxErrorImpl)this.argument);
            return;
         case 26:
            com.inmobi.media.lt.a((com.inmobi.media.b8)this.target, (com.inmobi.media.lt)this.argument);
            return;
         case 27: {
            DetachedAdLoader loader = (DetachedAdLoader)this.target;
            AdContent content = (AdContent)this.argument;
            // The same load completion as opcode 21, but with no parent view and no null checks,
            // so an unset field reaches create as null.
            AdPresenter presenter = AdPresenter.create((Context)loader.context, (AdEnvironment)loader.environment, null, (MediaCallbacks)loader.mediaCallbacks, (AdViewSoundStateManager)loader.soundStateManager, content, (GlobalEventHub)loader.globalEventHub, (EventHub)loader.eventHub);
            synchronized(loader.lock) {
               loader.presenter = presenter;
               loader.loadState = LoadState.LOADED;
            }
            // As in opcode 21, notification follows the locked state change.
            for(AdEventListener listener : (CopyOnWriteArrayList<AdEventListener>)((EventHub)loader.eventHub).listeners) {
               listener.onLoaded();
            }
            return;
         }
         case 28:
            com.applovin.impl.sdk.m.c((com.applovin.impl.sdk.m)this.target, (AppLovinBidTokenCollectionListener)this.argument);
            return;
         default:
            com.applovin.impl.m6.e((com.applovin.impl.m6)this.target, (MaxErrorImpl)this.argument);
            return;
      }
   }
}
