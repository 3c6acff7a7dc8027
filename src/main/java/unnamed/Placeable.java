/*
 * Base for a laid-out item that holds two ints packed into one long, the constraints those values
 * must fit, and the clamped result; subclasses supply the drawing.
 */
package unnamed;

public abstract class Placeable {
   public int clampedX;
   public int clampedY;
   /**
    * The high 32 bits hold x and the low 32 bits hold y, as the readers below unpack them.
    */
   public long origin = PackedInts.pack(0, 0);
   public long insets = ConstraintDefaults.DEFAULT;

   public final long getCenterOffset() {
      // Half the gap between the clamped and packed values on each axis, truncated toward zero.
      // For example, clamped 100 by 50 and packed 80 by 50 give offsets of 10 and 0.
      return PackedOffsets.of((this.clampedX - (int)(this.origin >> 32)) / 2, (this.clampedY - (int)(this.origin & 4294967295L)) / 2);
   }

   public int getOriginX() {
      return (int)(this.origin >> 32);
   }

   public final void clampToInsets() {
      long packed = this.origin;
      // clampedX and clampedY stay at zero until this runs. Call it again after origin or insets
      // change, so that each packed value is forced into its min and max bounds.
      this.clampedX = CommonUtils.coerceIn((int)(packed >> 32), ConstraintsUtils.minWidth(this.insets), ConstraintsUtils.maxWidth(this.insets));
      this.clampedY = CommonUtils.coerceIn((int)(packed & 4294967295L), ConstraintsUtils.minHeight(this.insets), ConstraintsUtils.maxHeight(this.insets));
   }

   public abstract void drawContent(long position, float zIndex, LayerConfig layer);
}
