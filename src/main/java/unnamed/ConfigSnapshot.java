/*
 * Copies a source's name; a null source leaves name null.
 */
package unnamed;

public final class ConfigSnapshot {

	public String name;

	public ConfigSnapshot(ConfigSource configsrc) {
		if (configsrc == null)
			return;

		name = configsrc.name;
	}
}
