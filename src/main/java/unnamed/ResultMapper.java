/*
 * Async transform whose kind selects the step. Kind 0 wraps a deferred call on the input in a
 * future and submits it to the source's executor. Kind 1 forwards the result held by a zzti
 * source, and any other kind returns the zzvk source's L() result.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzsv;
import com.google.android.gms.internal.measurement.zzsx;
import com.google.android.gms.internal.measurement.zzti;
import com.google.android.gms.internal.measurement.zzvk;

public final class ResultMapper implements AsyncTransform {

    public final int kind;
    public final Object source;

    public ResultMapper(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Result apply(Object obj) {
        int i = this.kind;
        Object obj2 = this.source;
        switch (i) {
            case 0:
                zzsv measurementSource = (zzsv) obj2;
                zzsx measurementInput = (zzsx) obj;
                // The future is returned immediately after submission, so the caller may get it
                // before the executor has run the call.
                DeferredCall call = new DeferredCall(20, measurementSource, measurementInput);
                TaskExecutor executor = measurementSource.a.a();
                TaskFuture future = new TaskFuture(call);
                executor.execute(future);
                return future;
            case 1:
                return ConfigEvents.forward((Result) ((zzti) obj2).d.get());
            default:
                Result result = ((zzvk) obj2).L();
                return result;
        }
    }
}
