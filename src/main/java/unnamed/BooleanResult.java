/*
 * Immutable boolean value paired with an optional failure, plus two shared instances for the plain
 * true and false cases.
 */
package unnamed;

public final class BooleanResult {
    public static BooleanResult falseResult;
    public static BooleanResult trueResult;

    static {
        // When the system property guava.concurrent.generate_cancellation_cause is true, both
        // shared instances stay null and callers must build their own.
        if (Boolean.getBoolean("guava.concurrent.generate_cancellation_cause")) {
            falseResult = null;
            trueResult = null;
        } else {
            falseResult = new BooleanResult(false, null);
            trueResult = new BooleanResult(true, null);
        }
    }

    public final boolean value;
    public final Throwable failure;

    public BooleanResult(boolean value, Throwable failure) {
        this.value = value;
        this.failure = failure;
    }
}
