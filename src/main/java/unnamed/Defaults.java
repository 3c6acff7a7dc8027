/*
 * Holds the default Preset, which is Preset.STANDARD.
 */
package unnamed;

public abstract class Defaults {
    public static final Preset DEFAULT = Preset.STANDARD;
}
