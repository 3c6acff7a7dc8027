/*
 * Wraps an int bit set of line-ending kinds with value equality and a readable name. values holds
 * the three single bits 1, 2 and 4. describeFlags names a single bit directly and describes any
 * other combination by listing its set bits.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

// Line ending flags. Can be combined.
public final class LineEndingFlags {
    public static final List<LineEndingFlags> values =
        kotlin.collections.CollectionsKt.listOf(new LineEndingFlags[]{
            new LineEndingFlags(1), new LineEndingFlags(2), new LineEndingFlags(4)
        });
    public final int flags;

    @Override
    public String toString() {
        return describeFlags(this.flags);
    }

    public LineEndingFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LineEndingFlags) {
            int otherFlags = ((LineEndingFlags) other).flags;
            return this.flags == otherFlags;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.flags);
    }

    public static String describeFlags(int flags) {
        if (flags == 1) {
            return "CR";
        } else if (flags == 2) {
            return "LF";
        } else {
            if (flags == 4) return "CRLF";
            // Lists every known flag contained in the combination
            ArrayList<LineEndingFlags> matching = new ArrayList<>();
            for (LineEndingFlags value : values) {
                // This tests whether the value's bit is set in flags. For flags 3, the values 1
                // and 2 match and 4 does not (4|3 is 7), so the result is "[CR, LF]". Flags 0 or 8
                // match nothing and give "[]".
                if ((value.flags | flags) == flags) {
                    matching.add(value);
                }
            }
            return matching.toString();
        }
    }
}
