/*
 * Two overlay themes, each pairing a background at alpha 204 of 255 (80% opaque) with fully opaque
 * text in the opposite colour.
 */
package unnamed;

import android.graphics.Color;

public enum OverlayTheme {
    WHITE(Color.argb(204, 255, 255, 255), 0xFF000000),
    BLACK(Color.argb(204, 0, 0, 0), 0xFFFFFFFF);

    public final int overlayColor;
    public final int textColor;

    OverlayTheme(int overlayColor, int textColor) {
        this.overlayColor = overlayColor;
        this.textColor = textColor;
    }
}
