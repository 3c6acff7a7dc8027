/*
 * Completion hook for a thread that parks while it waits, where onResult unparks the recorded
 * thread so it rechecks for the result; the event loop is only stored.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ParkingCallback extends CoroutineBase {

  public final Thread waitingThread;
  public final ThreadEventLoop callback;

  public ParkingCallback(ExecutionContext context, Thread waitingThread, ThreadEventLoop callback) {
    super(context, true);
    this.waitingThread = waitingThread;
    this.callback = callback;
  }

  // Wakes the waiting thread unless the result arrives on that same thread.
  @Override
  public void onResult(Object result) {
    // An unpark that comes before the thread parks is not lost, because the permit makes its next
    // park() return at once.
    if (!ApsAnalyticsUtils.safeEquals(Thread.currentThread(), waitingThread)) {
      LockSupport.unpark(waitingThread);
    }
  }

}
