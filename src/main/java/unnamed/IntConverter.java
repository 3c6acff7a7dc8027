/*
 * Defines a single conversion from any object to an int.
 */
package unnamed;

public interface IntConverter {
    int toInt(Object obj);
}
