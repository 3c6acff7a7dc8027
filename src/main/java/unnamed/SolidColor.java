/*
 * Paint brush for one fixed color held as a long, applied by writing that color into a
 * PaintWrapper.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Shader;

public final class SolidColor extends PaintBrush {
    public final long color;

    public SolidColor(long color) {
        this.color = color;
    }

    @Override
    public final void applyTo(float alpha, long size, PaintWrapper target) {
        // Target alpha is reset to 1 and opacity goes into the color instead: a color with alpha
        // 0.5 applied at alpha 0.4 is set with alpha 0.2, while alpha 1 leaves it unchanged.
        target.setAlpha(1.0f);
        long value = this.color;
        target.setColor(alpha == 1.0f ? value : ColorLongs.copyWithAlpha(value, ColorLongs.alphaOf(value) * alpha));
        // A leftover shader is cleared on both the wrapper and its Paint so the solid color shows.
        if (((Shader) target.shader) != null) {
            target.shader = null;
            ((Paint) target.paint).setShader(null);
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof SolidColor) && ColorLongs.equal(this.color, ((SolidColor) obj).color));
    }

    public final int hashCode() {
        int i = ColorLongs.hashBase;
        return Long.hashCode(this.color);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "SolidColor(value=" + ColorLongs.describe(this.color) + ")";
    }
}
