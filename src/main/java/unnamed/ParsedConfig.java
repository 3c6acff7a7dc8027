/*
 * Built from a ConfigSpec, keeping its id and copying its items and tags lists and its payload
 * when each is present.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ParsedConfig {
    public AdTemplateView label;
    public ArrayList tags;
    public ArrayList items;
    public final String id;
    public Object payload;

    public ParsedConfig(ConfigSpec spec) {
        this.id = spec.id;
        // Both lists start empty so they are non-null after construction even when the spec has no
        // value for them.
        this.items = new ArrayList();
        this.tags = new ArrayList();
        Object itemsValue = spec.items.value;
        if (itemsValue != null) {
            // The list is copied, so later changes to the spec's list do not reach this object; a
            // non-List value would fail the cast.
            this.items = new ArrayList((List) itemsValue);
        }
        Object tagsValue = spec.tags.value;
        if (tagsValue != null) {
            this.tags = new ArrayList((List) tagsValue);
        }
        Object textValue = spec.text.value;
        if (textValue != null) {
            String text = (String) textValue;
        }
        Object payloadValue = spec.payload.value;
        // When the spec has no payload, the field stays null.
        if (payloadValue != null) {
            this.payload = payloadValue;
        }
    }
}
