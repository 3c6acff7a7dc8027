/*
 * Interface for reading text auto-size limits and step granularity, and for setting the auto-size
 * type on an implementer.
 */
package unnamed;

public interface AutoSizeDelegate {
    int getAutoSizeMaxTextSize();

    int getAutoSizeMinTextSize();

    int getAutoSizeStepGranularity();

    void setAutoSizeTextTypeUniformWithConfiguration(int i, int i2, int i3, int i4);

    void setAutoSizeTextTypeWithDefaults(int i);
}
