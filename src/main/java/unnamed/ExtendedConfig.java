/*
 * Marker type joining the value holder and config part contracts.
 */
package unnamed;

public interface ExtendedConfig extends ValueHolder, ConfigPart {
}
