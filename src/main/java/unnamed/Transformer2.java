/*
 * Single-method function type from one Object to another, with no generic types.
 */
package unnamed;

public interface Transformer2 {
    Object apply(Object input);
}
