/*
 * Registers producers under string keys and looks up stored data by key.
 */
package unnamed;

public interface ValueRegistry {
    ResultHandle register(String key, Producer factory);

    Object getData(String key);

    boolean isCreated(Object value);
}
