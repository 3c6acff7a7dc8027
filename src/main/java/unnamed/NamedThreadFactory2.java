/*
 * Makes threads named with a fixed prefix and a number from an atomic counter that starts at 1, so
 * concurrent calls get distinct numbers; each WorkerThread also receives this factory and the
 * task.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory2 implements ThreadFactory {

	public final int priority;
	public final AtomicInteger counter = new AtomicInteger(1);

	public NamedThreadFactory2(int k) {
	    super();
	    priority = k;
	}

    @Override
    public final Thread newThread(Runnable r) {
		int andIncrement = counter.getAndIncrement();

        return new WorkerThread(this, r, PrefsHelper.joinWithNumber(
            andIncrement,"AdWorker(WebViewStartup) #",
            new StringBuilder(26 + String.valueOf(andIncrement).length())
        ), r);
	}

}
