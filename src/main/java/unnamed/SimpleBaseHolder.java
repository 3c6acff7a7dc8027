/*
 * Abstract BaseHolder whose two constructors both pass 0 upward and ignore the int argument.
 */
package unnamed;

public abstract class SimpleBaseHolder extends BaseHolder {
    public SimpleBaseHolder() {
        super(0);
    }

    public SimpleBaseHolder(int i) {
        super(0);
    }
}
