/*
 * Builds one shared flow spec once, at class load, from the default registry entry wrapped with 0
 * and the default options.
 */
package unnamed;

public abstract class FlowDefaults {

    public static final FlowSpec DEFAULT_FLOW;

    static {
        RegistryEntry entry = DefaultRegistry.defaultEntry;
        EntryWrapper wrapper = new EntryWrapper(0, entry);
        DEFAULT_FLOW = FlowSpecs.build(0.0F, 2, FlowOptions.defaultOptions, wrapper);
    }
}
