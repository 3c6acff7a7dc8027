/*
 * Single-method callback interface; each implementer defines what onCancel does.
 */
package unnamed;

public interface CancelListener {
    void onCancel();
}
