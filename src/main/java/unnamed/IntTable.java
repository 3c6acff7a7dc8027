/*
 * Static int table sized by ExceptionFactory.values(3); entry 2 is 1, others 0.
 */
package unnamed;

public abstract class IntTable {
    public static final int[] table;

    static {
        int[] intTable = new int[ExceptionFactory.values(3).length];
        intTable[2] = 1;
        table = intTable;
    }
}
