/*
 * Base check whose defaults report disabled and reject every array.
 */
package unnamed;

public abstract class CompatibilityCheck {

    public boolean isEnabled() {
        return false;
    }

    public boolean canHandle(int[] values) {
        return false;
    }
}
