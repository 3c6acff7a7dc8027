/*
 * Parses an image description from JSON into an optional holder. The value inside holds height,
 * width, URL and an optional ext payload, and it prints as a brace-delimited block. Missing or
 * malformed input yields an empty holder rather than an exception.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaImage {

    public final int height;
    public final int width;
    public final String url;
    public final OptionalValue ext;

    public MediaImage(int height, int width, String url, OptionalValue optionalValue) {
        this.height = height;
        this.width = width;
        this.url = url;
        this.ext = optionalValue;
    }

    public static OptionalValue fromJson(JSONObject jsonObject) {
        try {
            // If any of h, w or url is absent, the result is empty rather than an error; ext alone
            // is optional.
            if (!jsonObject.has("h") || !jsonObject.has("w") || !jsonObject.has("url")) {
                return OptionalValue.empty();
            }
            // getInt and getString can still throw JSONException for values of an unusable type.
            // The catch below turns that into an empty result too.
            int height = jsonObject.getInt("h");
            int width = jsonObject.getInt("w");
            String string = jsonObject.getString("url");
            if (jsonObject.has("ext")) {
                // ext is kept as its raw JSON value without further parsing. That value may be an
                // object, an array, a primitive or JSONObject.NULL.
                Object object = jsonObject.get("ext");
                return new OptionalValue(new MediaImage(height, width, string, new OptionalValue(object)));
            }
            return new OptionalValue(new MediaImage(height, width, string, OptionalValue.empty()));
        } catch (JSONException unused) {
            OptionalValue optionalValue = OptionalValue.empty();
            return optionalValue;
        }
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("{\n  height: ");
        sb.append(this.height);
        sb.append(",\n  width: ");
        sb.append(this.width);
        sb.append(",\n  url: ");
        sb.append(this.url);
        sb.append(",\n  ext: ");
        return MiscUtils.appendObjectString(sb, this.ext.value, "\n}");
    }
}
