/*
 * Task base whose subclasses supply execute, with start and stop hooks that do nothing.
 */
package unnamed;

public abstract class AbstractTask implements TaskLifecycle {
    @Override
    public abstract void execute();

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
