/*
 * Declares a listener that receives an EventData through onEvent, on top of what BaseListener
 * requires.
 */
package unnamed;

public interface ResponseCallback extends BaseListener {
    void onEvent(EventData eventData);
}
