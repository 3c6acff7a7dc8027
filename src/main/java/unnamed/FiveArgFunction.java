/*
 * Kotlin function type taking five untyped arguments and returning one untyped result.
 */
package unnamed;

public interface FiveArgFunction extends kotlin.Function {
    Object apply(Object first, Object second, Object third, Object fourth, Object fifth);
}
