/*
 * Body of a one-argument suspend lambda whose kind picks one of two actions. Kind 0 stops an
 * AnimatedValue's animation and sets both its value state and its target state to the argument
 * clamped to its bounds. Kind 1 reports whether the receiver's b equals the long produced by
 * invoking the argument's e. invoke runs a fresh copy made by create, so each call starts from a
 * new continuation.
 */
package unnamed;

public final class StateUpdateContinuation extends ContinuationBase implements SingleArgFunction {
    public final Object argument;
    public final int kind;
    public final Object receiver;

    public StateUpdateContinuation(Object obj, Object obj2, CoroutineContinuation continuation, int i) {
        super(1, continuation);
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override
    public final CoroutineContinuation create(CoroutineContinuation continuation) {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.receiver;
        // Copies keep the kind, receiver and argument; only the continuation is new.
        switch (i) {
            case 0:
                return new StateUpdateContinuation((AnimatedValue) obj2, (Comparable) obj, continuation, 0);
            default:
                return new StateUpdateContinuation((com.moloco.sdk.internal.services.bidtoken.j) obj2,
                        (com.moloco.sdk.internal.services.bidtoken.m) obj, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        CoroutineContinuation continuation = (CoroutineContinuation) obj;
        int i = this.kind;
        // Kind 0 discards the suspend result and returns Unit, while kind 1 returns the Boolean
        // from invokeSuspend.
        switch (i) {
            case 0:
                ((StateUpdateContinuation) create(continuation)).invokeSuspend(unit);
                return unit;
            default:
                return ((StateUpdateContinuation) create(continuation)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        Object obj2 = this.argument;
        Object obj3 = this.receiver;
        switch (i) {
            case 0:
                // The resume value passes through throwOnFailure before any state changes.
                ResultChecks.throwOnFailure(obj);
                AnimatedValue animatedValue = (AnimatedValue) obj3;
                animatedValue.endAnimation();
                // The clamped value is computed once, after the animation ends, and both writes
                // share it.
                Object clamped = animatedValue.clampToBounds((Comparable) obj2);
                ((MutableValue) animatedValue.state.valueState).setValue(clamped);
                animatedValue.targetValueState.setValue(clamped);
                return UnitValue.INSTANCE;
            default:
                ResultChecks.throwOnFailure(obj);
                return ((com.moloco.sdk.internal.services.bidtoken.j) obj3).b
                        == ((Number) ((com.moloco.sdk.internal.services.bidtoken.m) obj2).e.invoke()).longValue();
        }
    }
}
