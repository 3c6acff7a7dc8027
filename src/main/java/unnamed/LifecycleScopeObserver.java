/*
 * Ties a job scope to a lifecycle. The scope is cancelled if the lifecycle is already destroyed at
 * construction, or when a later state change finds it destroyed; in that case the observer also
 * removes itself from the lifecycle.
 */
package unnamed;

public final class LifecycleScopeObserver implements LifecycleObserverCallback, CoroutineScopeHolder {
   public final LifecycleHandle lifecycle;
   public final JobContext scope;

   public LifecycleScopeObserver(LifecycleHandle lifecycle, JobContext scope) {
      // getClass() works as a null check, throwing on a null scope before any field is assigned.
      scope.getClass();
      this.lifecycle = lifecycle;
      this.scope = scope;
      if(lifecycle.getCurrentState() == LifecyclePhase.DESTROYED) {
         JobUtils.cancel(scope, null);
      }

   }

   @Override
   public final JobContext getJobContext() {
      return this.scope;
   }

   @Override
   public final void onStateChanged(LifecycleSource source, LifecycleEventType event) {
      LifecycleHandle lifecycle = this.lifecycle;
      // A compareTo result of zero or less matches DESTROYED and any phase declared before it in
      // the enum.
      if(lifecycle.getCurrentState().compareTo(LifecyclePhase.DESTROYED) <= 0) {
         lifecycle.removeObserver(this);
         JobUtils.cancel(this.scope, null);
      }

   }
}
