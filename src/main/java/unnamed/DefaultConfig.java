/*
 * Shared DEFAULT instance is built once from a fresh ConfigBuilder and passed unchanged to
 * ConfigBase.
 */
package unnamed;

public final class DefaultConfig extends ConfigBase {

  public static final DefaultConfig DEFAULT = new DefaultConfig(new ConfigBuilder());

  public DefaultConfig(ConfigBuilder builder) {
    super(builder);
  }
}
