/*
 * Continuation with an empty context; resuming it drops the continuation reference and stores the
 * result for later reading.
 */
package unnamed;

public final class ResumableContinuation implements Continuation2 {
    public Dispatcher dispatcher;
    public Continuation2 continuation;

    @Override
    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }

    public Object result;

    @Override
    public final void resumeWith(Object obj) {
        this.continuation = null;
        this.result = obj;
    }
}
