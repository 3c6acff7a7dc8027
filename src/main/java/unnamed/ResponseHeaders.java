/*
 * Header source backed by a map, whose text form is the word Headers followed by the text of
 * asMap.
 */
package unnamed;

import java.util.Map;

public final class ResponseHeaders extends MapWrapper implements HeaderSource {

    public ResponseHeaders(Map map) {
        super(map);
    }

    public final String toString() {
        return "Headers " + asMap();
    }
}
