/*
 * Compares values of several kinds and maps the sign of each comparison onto one of three zzgyo
 * constants.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgyo;

import java.util.Comparator;

public final class CompareOrdering extends zzgyo {

    public static final zzgyo compareResult(int result) {
        // Negative gives zzgyo.b, positive gives zzgyo.c and zero gives zzgyo.a.
        return result < 0 ? zzgyo.b : (result > 0 ? zzgyo.c : zzgyo.a);
    }

    @Override
    public final zzgyo a(Object left, Object right, Comparator comparator) {
        return compareResult(comparator.compare(left, right));
    }

    @Override
    public final zzgyo b(int left, int right) {
        return compareResult(Integer.compare(left, right));
    }

    @Override
    public final zzgyo c(boolean left, boolean right) {
        // The arguments are swapped, so c(true, false) compares false with true, gets -1 and
        // returns zzgyo.b, the reverse of d.
        return compareResult(Boolean.compare(right, left));
    }

    @Override
    public final zzgyo d(boolean left, boolean right) {
        return compareResult(Boolean.compare(left, right));
    }

    @Override
    public final int e() {
        return 0;
    }
}
