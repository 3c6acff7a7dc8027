/*
 * A Gson adapter that writes a Locale as its toString text and reads it back by splitting on
 * underscores into language, country and variant. A JSON null maps to a null Locale in both
 * directions.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleTypeAdapter extends TypeAdapter {

    @Override
    public final Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        String locale = in.nextString();

        String language = null;
        String country = null;
        String variant = null;

        // StringTokenizer skips empty tokens and anything after the third token is ignored, so
        // "en_US" gives Locale("en", "US") and "ja" gives Locale("ja").
        StringTokenizer tokens = new StringTokenizer(locale, "_");
        if (tokens.hasMoreElements()) {
            language = tokens.nextToken();
        }
        if (tokens.hasMoreElements()) {
            country = tokens.nextToken();
        }
        if (tokens.hasMoreElements()) {
            variant = tokens.nextToken();
        }

        // The constructor is chosen by how many parts were found: one, two or three.
        if (country == null && variant == null) {
            return new Locale(language);
        } else if (variant == null) {
            return new Locale(language, country);
        } else {
            return new Locale(language, country, variant);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        Locale locale = (Locale) value;
        // Locale.toString joins the parts with underscores, which the split in read reverses.
        out.value(locale == null ? null : locale.toString());
    }

}
