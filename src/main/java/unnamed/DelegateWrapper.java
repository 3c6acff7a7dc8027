/*
 * Entry that stores another entry and returns it from getResult instead of computing its own
 * result.
 */
package unnamed;

public final class DelegateWrapper extends BaseLinkedEntry {
    public final BaseLinkedEntry wrapped;

    public DelegateWrapper(Object obj, int i, BaseLinkedEntry wrapped) {
        // The base constructor takes the int first and the object second, which is the reverse of
        // this constructor's parameter order.
        super(i, obj);
        this.wrapped = wrapped;
    }

    @Override
    public final LinkedEntry getResult() {
        return this.wrapped;
    }
}
