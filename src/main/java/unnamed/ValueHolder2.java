/*
 * Mutable holder for a single object reference in one public field.
 */
package unnamed;

public final class ValueHolder2 {
    public Object value;
}
