package unnamed;

/**
 *  A function that takes a single long value and returns a single long value.
 */
public interface LongTransform
{
    /**
     *  Transform a long value.
     *
     * @param value any long value
     *
     * @return the transformed value
     */
    long apply(long value);
}
