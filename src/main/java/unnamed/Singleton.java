/*
 * Holds a single enum constant, VALUE, the type's only instance.
 */
package unnamed;

public enum Singleton {
    VALUE;
}
