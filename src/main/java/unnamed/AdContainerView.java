/*
 * Hosts an ad view and an optional background image inside a FrameLayout, with all state kept in a
 * controller built in the constructor. addContent picks the background by orientation, adds it
 * full size and center-cropped, then adds the ad view at zero size. When the bounds change,
 * onLayout swaps in the layout config that matches the orientation and drops the views cached for
 * the old config. It then sizes the ad view to the largest centered rectangle with that config's
 * aspect ratio. Any failure during this is sent as a FATAL log event to every logger listener
 * instead of being thrown.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdContainerView extends FrameLayout {
   public final AdViewController controller;

   static {
      AdContainerView.class.toString();
   }

   public AdContainerView(Activity activity, AdCoordinator coordinator, Logger2 logger, AdEventTracker tracker, AdStateHolder stateHolder, ApsAdController adController, ImageCache imageCache, AdClock clock, ContextHolder contextHolder) {
      super(activity);
      this.controller = new AdViewController(this, activity, coordinator, logger, tracker, stateHolder, adController, imageCache, clock, contextHolder);
   }

   public final void addContent() {
      AdViewController controller = this.controller;
      controller.adView.layoutManager.prepare();
      FrameLayout container = controller.container;
      int width = container.getWidth();
      int height = container.getHeight();
      ApsAdController adController = controller.adController;
      // Landscape only when strictly wider than tall, so a square container, or a 0x0 one that has
      // not been laid out yet, gets the portrait background.
      BackgroundImage background = (BackgroundImage)(width > height ? adController.landscapeBackground : adController.portraitBackground);
      if (background != null) {
         // -1 is MATCH_PARENT and 17 is Gravity.CENTER, so the background fills the container.
         container.addView(controller.backgroundView = ImageViewFactory.create(controller.context, controller.imageLoader, background, null), new FrameLayout.LayoutParams(-1, -1, 17));
         controller.backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }

      // The ad view starts at 0x0 and gets its real size in onLayout.
      container.addView(controller.adView, new FrameLayout.LayoutParams(0, 0, 17));
   }

   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // The superclass lays out first; the rest runs only when the bounds actually changed.
      super.onLayout(changed, left, top, right, bottom);
      if (changed) {
         int width = right - left;
         int height = bottom - top;
         AdViewController controller = this.controller;
         AdView adView = controller.adView;
         Throwable error;
         try {
            CustomLayoutConfig currentConfig = adView.getCustomLayoutConfig();
            ApsAdController adController = controller.adController;
            CustomLayoutConfig config = (CustomLayoutConfig)(width > height ? adController.landscapeLayout : adController.portraitLayout);
            // This is a reference comparison. On a switch, every cached child is detached from its
            // parent and the map is cleared, so no view from the old config stays attached or
            // cached.
            if (currentConfig != config) {
               CustomLayoutManager layoutManager = adView.layoutManager;
               layoutManager.view.isInLayout();
               layoutManager.layoutConfig = config;
               HashMap childViews = layoutManager.childViews;
               for (Map.Entry entry : (Set<Map.Entry>)childViews.entrySet()) {
                  ViewUtils.removeFromParent((View)entry.getValue());
               }

               childViews.clear();
            }

            CustomLayoutConfig newConfig = adView.getCustomLayoutConfig();
            FrameLayout.LayoutParams params;
            // With no config for this orientation, the ad view is collapsed to 0x0.
            if (newConfig == null) {
               params = new FrameLayout.LayoutParams(0, 0);
            } else {
               int aspectWidth = newConfig.aspectWidth;
               int aspectHeight = newConfig.aspectHeight;
               // Cross-multiplying compares width/aspectWidth with height/aspectHeight without
               // dividing. For 1000x500 and 16:9: 9000 < 8000 is false, so the view is 8000/9 =
               // 888 wide and 500 high, centered.
               int scaledWidth = width * aspectHeight;
               int scaledHeight = height * aspectWidth;
               // fit the configured aspect ratio into the available space
               params = scaledWidth < scaledHeight ? new FrameLayout.LayoutParams(width, scaledWidth / aspectWidth, 17)
                     : new FrameLayout.LayoutParams(scaledHeight / aspectHeight, height, 17);
            }

            adView.setLayoutParams(params);
            controller.updateForWidth(width);
            // Returning here skips the error reporting below.
            return;
         } catch (Throwable e) {
            error = e;
         }

         Logger2 logger = controller.logger;
         String stackTrace = Log.getStackTraceString(error);
         for (LogListener listener : (CopyOnWriteArrayList<LogListener>)logger.listeners) {
            EventDispatcher dispatcher = listener.dispatcher;
            LogSession session = listener.session;
            LogContext logContext = listener.context;
            // Each listener gets its own event, carrying that listener's session and context
            // together with the stack trace.
            dispatcher.dispatch(new LogEvent(LogLevel.FATAL, session, logContext, stackTrace));
         }
      }
   }
}
