package unnamed;

import com.google.android.gms.internal.ads.zzgvq;
import com.google.android.gms.internal.ads.zzhav;

import java.io.Serializable;
import java.util.Objects;

/**
 * An ordering which compares elements by the values mapped from the elements to other values, which
 * are in turn compared by a given ordering.
 */
public final class ResultOfOrdering extends zzhav implements Serializable {
  public final zzgvq keyFunction;
  public final zzhav ordering;

  public ResultOfOrdering(zzhav ordering) {
    // The key function is always IdentityFunction.g, whatever ordering is passed in; only the
    // ordering varies.
    this.keyFunction = IdentityFunction.g;
    this.ordering = ordering;
  }

  @Override
  public final int compare(Object left, Object right) {
    zzgvq keyFunction = this.keyFunction;
    // Both arguments pass through the same key function, and the resulting keys are compared by
    // the wrapped ordering.
    return ordering.compare(keyFunction.apply(left), keyFunction.apply(right));
  }

  @Override
  public final boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof ResultOfOrdering) {
      ResultOfOrdering that = (ResultOfOrdering) object;
      // Equality needs both fields to match, which keeps it consistent with hashCode below.
      return this.keyFunction.equals(that.keyFunction) && this.ordering.equals(that.ordering);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return Objects.hash(keyFunction, ordering);
  }

  @Override
  public final String toString() {
    return ordering + ".onResultOf(" + keyFunction + ")";
  }
}
