/*
 * Pairs a StoredValue, which can be read and replaced, with a long timestamp that has only a
 * getter.
 */
package unnamed;

public interface TimestampedValue {
    long getTimestamp();

    StoredValue getValue();

    void setValue(StoredValue value);
}
