/*
 * Extends KSerializer with child serializers that implementers must supply, while type-parameter
 * serializers default to the shared empty array.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public interface CompositeSerializer extends KSerializer {
    KSerializer[] childSerializers();

    default KSerializer[] typeParametersSerializers() {
        return kotlinx.serialization.internal.PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }
}
