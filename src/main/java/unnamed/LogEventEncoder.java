/*
 * Writes a SourceMetrics value to an EncoderOutput as two named fields, logSource and
 * logEventDropped. Their descriptors carry protobuf tags 1 and 2 and are built once when the class
 * loads. instance is a shared singleton, since the encoder holds no per-call state.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventEncoder implements ValueEncoder {

    public static final LogEventEncoder instance = new LogEventEncoder();
    public static final FieldInfo logSourceDescriptor;
    public static final FieldInfo logEventDroppedDescriptor;

    static {
        // Each descriptor holds an immutable copy of a one-entry map from the ProtobufTag type to
        // its tag number.
        HashMap map = ExceptionFactory.mapOf(ProtobufTag.class, new ProtobufTagAnnotation(1));
        logSourceDescriptor = new FieldInfo("logSource", ExceptionFactory.immutableCopy(map));
        HashMap map1 = ExceptionFactory.mapOf(ProtobufTag.class, new ProtobufTagAnnotation(2));
        logEventDroppedDescriptor = new FieldInfo("logEventDropped", ExceptionFactory.immutableCopy(map1));
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        SourceMetrics metrics = (SourceMetrics) value;
        EncoderOutput output = (EncoderOutput) context;
        output.add(logSourceDescriptor, metrics.logSource);
        output.add(logEventDroppedDescriptor, metrics.logEventDropped);
    }
}
