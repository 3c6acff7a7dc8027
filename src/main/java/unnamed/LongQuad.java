/*
 * Immutable value of four longs. Two instances are equal only when their classes match and all
 * four fields compare equal, and the hash is built from the same four fields.
 */
package unnamed;

public final class LongQuad {
    public final long first;
    public final long second;
    public final long third;
    public final long fourth;

    @Override
    public final int hashCode() {
        int initValue = LongUtils.INIT_VALUE;
        // first's hash is multiplied by 31, second and third are folded in through mixHash with
        // 31, and fourth's hash is added last.
        int combined = Helpers.mixHash(Helpers.mixHash(Long.hashCode(this.first) * 31, 31, this.second), 31, this.third);
        return Long.hashCode(this.fourth) + combined;
    }

    public LongQuad(long first, long second, long third, long fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing the classes themselves, not using instanceof, means only an object of exactly
        // this class can be equal.
        if (obj == null || !ReflectionHolder.classOf(LongQuad.class).equals(ReflectionHolder.classOf(obj.getClass()))) {
            return false;
        }
        LongQuad other = (LongQuad) obj;
        if (LongUtils.valuesEqual(this.first, other.first) && LongUtils.valuesEqual(this.second, other.second) && LongUtils.valuesEqual(this.third, other.third) && LongUtils.valuesEqual(this.fourth, other.fourth)) {
            return true;
        }
        return false;
    }
}
