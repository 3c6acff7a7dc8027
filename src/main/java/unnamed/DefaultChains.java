/*
 * Builds a default transform that chains value steps 0, 1 and 2 in that order, and a default
 * signal map over the default source.
 */
package unnamed;

public abstract class DefaultChains {
    public static final Transform defaultFlow;
    public static final SignalMap defaultPipe = new SignalMap(SourceHolder.DEFAULT);

    static {
        Transform ValueStep = new ValueStep(0);
        ValueStep = ValueStep.andThen(new ValueStep(1));
        ValueStep = ValueStep.andThen(new ValueStep(2));
        defaultFlow = ValueStep;
    }
}
