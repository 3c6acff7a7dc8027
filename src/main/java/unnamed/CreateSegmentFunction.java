/*
 * Supplies, as a two-argument function reference, the step that builds a new SegmentNode: invoke
 * takes a numeric id and the preceding segment and returns a node chained after it on the same
 * channel.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends FunctionReferenceBase implements BinaryFunction {
    /**
     * Shared instance registered with arity 2, owner ChannelSegments and the name createSegment.
     */
    public static final CreateSegmentFunction INSTANCE = new CreateSegmentFunction(2, ChannelSegments.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object idValue, Object previousValue) {
        long id = ((Number) idValue).longValue();
        SegmentNode previous = (SegmentNode) previousValue;
        SegmentNode nullSegment = ChannelSegments.NULL_SEGMENT;
        // previous must be non-null and carry a non-null channel, or a NullPointerException is
        // thrown; the new node reuses that channel and gets 0 as its last argument.
        return new SegmentNode(id, previous, Objects.requireNonNull(previous.channel), 0);
    }
}
