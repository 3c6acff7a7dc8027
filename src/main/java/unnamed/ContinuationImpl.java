/*
 * Continuation with a small state machine. The first resume checks the incoming result for failure
 * and calls the block with the receiver and this continuation. The second resume checks again and
 * returns the result, and any later resume throws.
 */
package unnamed;

public final class ContinuationImpl extends BaseContinuation2 {

    public final SuspendFunction block;
    public final Continuation2 receiver;
    // 0: not started, 1: block invoked, 2: completed
    public int state;

    public ContinuationImpl(Continuation2 consumer, Continuation2 r, SuspendFunction suspendLambda) {
        super(consumer);
        this.block = suspendLambda;
        this.receiver = r;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (state) {
            default:
                Errors.throwIllegalState("This coroutine had already completed");
                return null;
            case 0:
                // State advances before the failure check, so a failed first result still moves
                // past state 0.
                state = 1;
                ResultChecks.throwOnFailure(result);
                block.getClass();
                // Arity 2 matches the two arguments, receiver and this, passed to invoke below.
                FunctionChecks.checkArity(2, block);
                return block.invoke(receiver, this);
            case 1:
                state = 2;
                ResultChecks.throwOnFailure(result);
                return result;
        }
    }
}
