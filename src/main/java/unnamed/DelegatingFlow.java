/*
 * Wraps a ValueHolderSource and forwards collection and current-value reads to it unchanged.
 * buffer returns this flow itself when the requested capacity and overflow policy would add
 * nothing, and otherwise builds a fused flow through HeaderUtils.fuse.
 */
package unnamed;

public final class DelegatingFlow implements ValueHolder, TaskCallback, FlowCollectable {
    public final ValueHolder delegate;

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation2 continuation2) {
        return this.delegate.collect(flowCollector, continuation2);
    }

    @Override
    public final Object getValue() {
        return this.delegate.getValue();
    }

    public DelegatingFlow(ValueHolderSource valueHolderSource) {
        this.delegate = valueHolderSource;
    }

    @Override
    public final Flow buffer(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        // Capacity 0, 1 or -2 with DROP_OLDEST already behaves like this flow.
        if ((i < 0 || i >= 2) && i != -2 || bufferOverflow != BufferOverflow.DROP_OLDEST) {
            // Example: buffer(ctx, 5, DROP_OLDEST) lands here, and so does any request with a
            // policy other than DROP_OLDEST.
            return HeaderUtils.fuse(this, coroutineContext, i, bufferOverflow);
        }
        return this;
    }
}
