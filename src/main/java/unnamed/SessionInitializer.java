/*
 * Starts session tracking for an app during construction. It null-checks every argument, logs the
 * start, and registers the lifecycle tracker on the application context. Only when that context is
 * an Application does it also launch background work on the given context; otherwise it logs an
 * error and does nothing further.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class SessionInitializer {
   public final AppInstance firebaseApp;
   public final SettingsRepository sessionSettings;

   public SessionInitializer(AppInstance app, SettingsRepository settings, JobContext backgroundContext, SessionLifecycleTracker lifecycleTracker) {
      // Each getClass() call works as a null check, so a null argument throws before any
      // registration happens.
      app.getClass();
      this.firebaseApp = app;
      settings.getClass();
      this.sessionSettings = settings;

      backgroundContext.getClass();

      lifecycleTracker.getClass();

      Log.d("FirebaseSessions", "Initializing Firebase Sessions 4.0.1.");
      app.checkNotDeleted();
      Application application = app.application;
      Context appContext = application.getApplicationContext();
      if(appContext instanceof Application) {
         ((Application)appContext).registerActivityLifecycleCallbacks(lifecycleTracker);
         // The callbacks are registered before the launch, so the tracker is already attached when
         // the background block, which receives this initializer and the tracker, starts.
         Coroutines.launch(CommonUtils.scopeOf(backgroundContext), null, new CoroutineBlock(this, lifecycleTracker, null, 9), 3);
      } else {
         // The error message names the context's actual class to show why registration was
         // skipped.
         String contextClass = String.valueOf(appContext.getClass());
         StringBuilder message = new StringBuilder("Failed to register lifecycle callbacks, unexpected context ");
         message.append(contextClass);
         message.append(".");
         Log.e("FirebaseSessions", message.toString());
      }
   }
}
