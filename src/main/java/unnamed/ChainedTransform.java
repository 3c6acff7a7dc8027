/*
 * Composes two Transform values so that forward application feeds the output of first into second,
 * and backward application unwinds them in reverse. The pair counts as finished only when both
 * halves are. Equality and hash combine both parts, and toString renders the chain by folding
 * forward from an empty string with a shared string-building operation, wrapped in brackets.
 */
package unnamed;

/**
 * Combines two transforms: forward folding runs {@code first} and then {@code second},
 * backward folding runs them in the opposite order.
 */
public final class ChainedTransform implements Transform {

    public final Transform first;
    public final Transform second;

    public ChainedTransform(Transform prev, Transform next) {
        // getClass() on next throws NullPointerException for a null second transform; prev gets no
        // such check.
        next.getClass();
        this.first = prev;
        this.second = next;
    }

    @Override
    public final Object applyForward(Object input, SuspendFunction operation) {
        return second.applyForward(first.applyForward(input, operation), operation);
    }

    @Override
    public final Object applyBackward(Object input, SuspendFunction operation) {
        return first.applyBackward(second.applyBackward(input, operation), operation);
    }

    @Override
    public final boolean isFinished() {
        return first.isFinished() && second.isFinished();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ChainedTransform)) {
            return false;
        }
        ChainedTransform ch = (ChainedTransform) obj;
        return first.equals(ch.first) && Checks.areEqual(second, ch.second);
    }

    @Override
    public final int hashCode() {
        int h = first.hashCode();
        // Mixes the hash of second into first's, e.g. first hash 2 and second hash 3 give 31 * 3 +
        // 2 = 95.
        h = 31 * second.hashCode() + h;
        return h;
    }

    @Override
    public final String toString() {
        return StringBuilders.appendAndBuild(new StringBuilder("["),
                (String) applyForward("", SharedLambdas.toStringFold), ']');
    }
}
