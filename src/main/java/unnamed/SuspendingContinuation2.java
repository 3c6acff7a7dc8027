/*
 * Keeps fields across a suspension. invokeSuspend stores the result and sets bit 31 of label while
 * keeping the lower bits (1 becomes 0x80000001). It then calls ConfigEvents.dispatch with this
 * object.
 */
package unnamed;

public final class SuspendingContinuation2 extends BaseContinuation {
    public Object savedObject;
    public SuspendHandle savedHandle;
    public long savedFirstLong;
    public long savedSecondLong;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ConfigEvents.dispatch(null, null, 0L, this);
    }

    public SuspendingContinuation2(Continuation2 continuation) {
        super(continuation);
    }
}
