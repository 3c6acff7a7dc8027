/*
 * Collects the upstream flow through a DistinctCollector that gets the downstream collector and a
 * fresh ResultHolder seeded with CacheUtils.NULL_VALUE.
 */
package unnamed;

public final class DistinctUntilChangedFlow implements DataFlow {

    public final DataFlow upstream;

    public DistinctUntilChangedFlow(DataFlow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(DataCollector collector, Continuation2 continuation) {
        ResultHolder holder = new ResultHolder();
        holder.value = CacheUtils.NULL_VALUE; // Initialize NULL
        Object result = upstream.collect(new DistinctCollector(this, holder, collector), continuation);

            // The suspension marker is passed back unchanged; any completed result is reported as
            // UnitValue.INSTANCE.
            return result == CoroutineState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
    }
}
