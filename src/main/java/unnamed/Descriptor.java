/*
 * Immutable holder pairing an index and a DescriptorSource with a text label.
 */
package unnamed;

public final class Descriptor {
    public final int index;
    public final DescriptorSource source;
    public final String label;

    public Descriptor(int index, DescriptorSource source, String label) {
        this.index = index;
        this.source = source;
        this.label = label;
    }
}
