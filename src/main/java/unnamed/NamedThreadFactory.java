/*
 * Creates threads whose naming depends on mode. Mode 0 wraps each runnable in a mode-0
 * RunnableWrapper, builds the thread through the JDK default factory and appends a shared counter
 * value to a fixed prefix. Other modes build a plain Thread named by the stored argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfq;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {

    public final int mode;
    public final Serializable argument;

    public NamedThreadFactory(int i, Serializable s) {
        mode = i;
        argument = s;
    }

    // Mode 0 numbers threads with an AtomicLong counter; any other mode uses the given String as the name.
    @Override
    public final Thread newThread(Runnable r) {
        int k = mode;
        Serializable s = argument;
        switch (k) {
            case 0:
                {
                    Thread t = Executors.defaultThreadFactory()
                        .newThread(new RunnableWrapper(0, r));
                    t.setName("awaitEvenIfOnMainThread task continuation executor" +
                        ((AtomicLong) s).getAndIncrement());
                    return t;
                }
            default:
                {
                    String ignored = zzfq.a;
                    return new Thread(r, (String) s);
                }
        }
    }
}
