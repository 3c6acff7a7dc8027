/*
 * Declares a single conversion from a SourceValue to a ConvertedValue.
 */
package unnamed;

public interface ValueConverter {
    ConvertedValue convert(SourceValue source);
}
