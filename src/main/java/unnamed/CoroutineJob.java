/*
 * Context element exposing its parent handle and reporting child cancellation.
 */
package unnamed;

public interface CoroutineJob extends ContextElement {

    public ParentHandle getParent();

    public boolean childCancelled(Throwable th);
}
