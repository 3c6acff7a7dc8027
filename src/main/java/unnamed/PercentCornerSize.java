/*
 * Corner radius given as a fraction of a rectangle's shorter side, compared and hashed by that
 * fraction.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PercentCornerSize {

  public final float percent;

  public PercentCornerSize(float percent) {
    this.percent = percent;
  }

  /**
   * For a 200×100 rect and percent 0.25, the shorter side of 100 gives 25.
   */
  public float getCornerSize(RectF bounds) {
    return Math.min(bounds.width(), bounds.height()) * percent;
  }

  @Override
  public boolean equals(Object o) {
      if (this == o) {
          return true;
      }
      if (!(o instanceof PercentCornerSize)) {
          return false;
      }
      PercentCornerSize percentCornerSize = (PercentCornerSize) o;
      return this.percent == percentCornerSize.percent;
  }

  @Override
  public int hashCode() {
      return Arrays.hashCode(new Object[]{Float.valueOf(this.percent)});
  }


  @Override
  public String toString() {
      StringBuilder string = new StringBuilder();
      // Truncates to a whole percent, so 0.25 prints "25%" and 0.999 prints "99%".
      int value = (int) (percent * 100);
      return string.append(value).append("%").toString();
  }
}
