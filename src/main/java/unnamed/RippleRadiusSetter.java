/*
 * Forwards an integer radius to RippleDrawable.setRadius through one shared INSTANCE.
 */
package unnamed;

import android.graphics.drawable.RippleDrawable;

public final class RippleRadiusSetter {
   public static final RippleRadiusSetter INSTANCE = new RippleRadiusSetter();

   public final void setRadius(RippleDrawable r, int radius) {
      r.setRadius(radius);
   }
}
