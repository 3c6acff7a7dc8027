/*
 * Builds a Handler on the main looper whose messages are asynchronous where the platform allows
 * it. The static initializer tries this once at class load, keeping a HandlerHolder or a
 * FailureResult if construction threw. createMainHandler picks the public factory on API 28 and
 * later, a reflective constructor below that, and a plain Handler as the last fallback.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public abstract class MainThreadHandler {
  
  private static volatile Choreographer choreographer;
  public static final int UNSET = 0;

  static {
    Object result;
    try {
      result = new HandlerHolder(createMainHandler(Looper.getMainLooper()));
    } catch (Throwable e) {
      result = new FailureResult(e);
    }
    HandlerHolder mainHandler = (HandlerHolder) (result instanceof FailureResult ? null : result);
  }

  public static final Handler createMainHandler(Looper looper) {
    Handler handler;
    try {
      int sdkInt = Build.VERSION.SDK_INT;
      // Handler.createAsync exists from API 28, so it is looked up by name; the getClass call
      // turns a null result into a NullPointerException before the cast.
      if (sdkInt >= 28) {
        Class[] parameterTypes = {Looper.class};
        Object invoke = Handler.class.getDeclaredMethod("createAsync", parameterTypes).invoke(null, looper);
        invoke.getClass();
        handler = (Handler) invoke;
      } else {
        try {
          // Older releases are asked for the constructor taking Looper, Callback and a boolean
          // async flag, passed true; if it is absent, an ordinary synchronous handler is built
          // instead.
          handler = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(looper, null, Boolean.TRUE);
        } catch (NoSuchMethodException e) {
          handler = new Handler(looper);
        }
      }
      return handler;
    } catch (Throwable throwable) {
      // Any failure, checked or not, leaves through rethrow unwrapped and undeclared.
      throw rethrow(throwable);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
