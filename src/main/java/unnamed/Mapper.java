/*
 * Defines a function from one object to another, with equals redeclared as part of the contract.
 */
package unnamed;

public interface Mapper {
    Object apply(Object obj);

    @Override // java.lang.Object
    boolean equals(Object obj);
}
