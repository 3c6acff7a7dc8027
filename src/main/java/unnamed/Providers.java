/*
 * Supplies a primary source and a secondary source through two getters that implementers provide.
 */
package unnamed;

public interface Providers {

    PrimarySource getPrimary();

    SecondarySource getSecondary();

}
