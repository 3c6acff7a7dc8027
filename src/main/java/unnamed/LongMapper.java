/*
 * Defines a single mapping from one long value to another.
 */
package unnamed;

public interface LongMapper {
    long map(long j);
}
