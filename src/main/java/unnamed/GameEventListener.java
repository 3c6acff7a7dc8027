/*
 * Declares three argument-less callbacks, for ready, close and failure.
 */
package unnamed;

public interface GameEventListener {

    void onReady();

    void onClose();

    void onFailure();
}
