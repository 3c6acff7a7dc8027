/*
 * Serializes int arrays element by element for a kotlinx.serialization format, reading into a
 * growable IntArrayBuilder and writing from an IntArrayValue. Decoding starts from empty() or
 * toBuilder(), then adds one element per readInto call. Encoding writes the first i values of the
 * stored array.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public final class IntArraySerializer extends ArraySerializerBase {

    public static final IntArraySerializer INSTANCE = new IntArraySerializer(IntElementSerializer.INSTANCE);

    @Override
    public final int size(Object obj) {
        return ((IntArrayValue)obj).storage.length;
    }

    @Override
    public final void readInto(ElementDecoder decoder, int i, Object obj) {
        // Each decoded int is appended at the builder's position, which then moves forward one
        // slot; ensureSpaceForNext runs first so the write stays in range.
        IntArrayBuilder builder = (IntArrayBuilder)obj;
        int value = decoder.decodeInlineElement(descriptor, i).decodeInt();
        ArrayBuilderBase.ensureSpaceForNext(builder);
        int[] values = builder.buffer;
        int position = builder.position;
        values[position] = value;
        builder.position = position + 1;
    }

    @Override
    public final Object toBuilder(Object obj) {
        int values[] = ((IntArrayValue)obj).storage;
        IntArrayBuilder builder = new IntArrayBuilder();
        // The builder starts on the value's own array with position at its end, so further reads
        // append after the existing elements.
        builder.buffer = values;
        builder.position = values.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override
    public final Object empty() {
        return new IntArrayValue(new int[0]);
    }

    @Override
    public final void writeContent(ElementEncoder encoder, Object obj, int i) {
        // Only indices 0 to i-1 are written; i must not exceed the array length.
        int values[] = ((IntArrayValue)obj).storage;
        for (int j = 0; j < i; j++) {
            encoder.encodeInlineElement(descriptor, j).encodeInt(values[j]);
        }
    }

    public IntArraySerializer(KSerializer kserializer) {
        super(kserializer);
    }
}
