/*
 * Callback that receives an integer result code and an untyped result object.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(int resultCode, Object result);
}
