/*
 * Groups five public constant int arrays of numeric identifiers, kept in a fixed order; attrIdsA
 * and attrIdsE both start with the same value 16843173. Nothing else lives here, so readers index
 * into these arrays directly.
 */
package unnamed;

public abstract class AttributeIds {
    /**
     * The final modifier fixes only the array reference, so any code that writes an element
     * changes it for every reader of the array.
     */
    public static final int[] attrIdsA = new int[]{
            16843173,
            16843551,
            16844359,
            2130968634,
            2130969330
    };

    public static final int[] attrIdsB = new int[]{
            2130969193,
            2130969194,
            2130969195,
            2130969196,
            2130969197,
            2130969198,
            2130969199,
            2130969200
    };

    public static final int[] attrIdsC = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969191,
            2130969201,
            2130969202,
            2130969203,
            2130970096
    };

    public static final int[] attrIdsD = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    public static final int[] attrIdsE = new int[]{
            16843173,
            16844052
    };
}
