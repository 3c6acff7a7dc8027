/*
 * Reverses another zzhav order: if the forward order puts 1 before 2, compare(1, 2) asks
 * forward.compare(2, 1) and gets a positive result, so 2 comes first.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhav;

import java.io.Serializable;

public final class ReversedComparator extends zzhav implements Serializable {
    public final zzhav forwardOrder;

    public ReversedComparator(zzhav comparator) {
        this.forwardOrder = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Swapping the arguments rather than negating the result avoids the overflow of
        // -Integer.MIN_VALUE.
        return this.forwardOrder.compare(b, a);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Two reversals are equal when their forward orders are equal.
        if (object instanceof ReversedComparator) {
            return this.forwardOrder.equals(((ReversedComparator) object).forwardOrder);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Negating the hash keeps equal reversals hashing alike.
        return -this.forwardOrder.hashCode();
    }

    @Override
    public final String toString() {
        // A forward order printing "natural" prints "natural.reverse()".
        return this.forwardOrder.toString().concat(".reverse()");
    }
}
