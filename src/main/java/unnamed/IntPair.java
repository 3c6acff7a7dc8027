/*
 * A value-compared row and column pair. The only constructor ignores its argument and sets both to
 * zero, so every instance equals every other. The static block sets EMPTY to 0 and checks the
 * values 0 to 3.
 */
package unnamed;

/**
 * Immutable {@code int} pair.
 */
public final class IntPair {
    public static final int EMPTY;

    public final int row;
    public final int column;

    static {
        EMPTY = 0;
        Constants.checkValue(0);
        Constants.checkValue(1);
        Constants.checkValue(2);
        Constants.checkValue(3);
    }

    public IntPair(Hashing hashing) {
        this.row = 0;
        this.column = 0;
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o instanceof IntPair && row == ((IntPair) o).row && column == ((IntPair) o).column;
    }

    @Override
    public final int hashCode() {
        // Example: row 1 and column 2 give (16338*31 + 2)*31 = 15700880.
        return ((16337 + row) * 31 + column) * 31;
    }

}
