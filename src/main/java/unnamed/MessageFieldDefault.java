/*
 * Keeps only value after checking the other arguments. A null containing-type default instance is
 * always rejected. A null message default instance is rejected only when the extension's type is
 * MESSAGE.
 */
package unnamed;

public final class MessageFieldDefault extends FieldDefault {
    public final Object value;

    public MessageFieldDefault(
            MessageLite containingTypeDefaultInstance,
            Object value,
            MessageLite messageDefaultInstance,
            ExtensionInfo extensionInfo) {
        if (containingTypeDefaultInstance == null) {
            AdTaskStepWithResult.fail("Null containingTypeDefaultInstance");
            throw null;
        }
        if (extensionInfo.type == FieldType.MESSAGE && messageDefaultInstance == null) {
            AdTaskStepWithResult.fail("Null messageDefaultInstance");
            throw null;
        }
        this.value = value;
    }

}
