/*
 * Copies the key and value fields from a Channel when constructed.
 */
package unnamed;

public final class StringPair {
    public final String key;
    public final String value;

    public StringPair(Channel channel) {
        this.key = channel.key;
        this.value = channel.value;
    }
}
