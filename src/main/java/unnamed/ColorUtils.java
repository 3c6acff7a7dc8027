/*
 * Color math on packed ARGB ints: source-over compositing of two colors, conversion from CIE XYZ
 * to sRGB with clamping, and replacement of a color's alpha byte.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorUtils {

  public static final ThreadLocal threadCache = new ThreadLocal();

  public static int compositeColors(int foreground, int background) {
    int fgAlpha = Color.alpha(foreground);
    int bgAlpha = Color.alpha(background);
    // The combined alpha is 255 minus the product of both transparencies. Example: fgAlpha 128 and
    // bgAlpha 255 give 255 - 127*0/255 = 255.
    int compositeAlpha = 255 - ((255 - fgAlpha) * (255 - bgAlpha)) / 255;

    int red = compositeChannel(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, compositeAlpha);
    int green = compositeChannel(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, compositeAlpha);
    int blue = compositeChannel(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, compositeAlpha);

    return Color.argb(compositeAlpha, red, green, blue);
  }

  public static int compositeChannel(int fg, int fgAlpha, int bg, int bgAlpha, int compositeAlpha) {
    // A fully transparent result returns 0, which also avoids dividing by zero.
    if (compositeAlpha == 0) return 0;
    // Integer division truncates. Example: fg 255 at alpha 128 over bg 0 at alpha 255, with
    // composite alpha 255, gives 255*255*128/(255*255) = 128.
    return (fg * 255 * fgAlpha + bg * (255 - fgAlpha) * bgAlpha) / (compositeAlpha * 255);
  }

  public static int xyzToRgb(double x, double y, double z) {
    // Inputs are on a 0 to 100 scale, and dividing by 100 gives linear sRGB components of roughly
    // 0 to 1.
    double r = (3.2406 * x + (-1.5372 * y) + (-0.4986 * z)) / 100.0;
    double g = ((-0.9689 * x) + 1.8758 * y + 0.0415 * z) / 100.0;
    double b = (0.0557 * x + (-0.204 * y) + 1.057 * z) / 100.0;

    // Applies the sRGB transfer curve: linear below 0.0031308, otherwise a power of 1/2.4.
    double r1 = r > 0.0031308 ? 1.055 * Math.pow(r, 0.4166666666666667) - 0.055 : 12.92 * r;
    double g1 = g > 0.0031308 ? 1.055 * Math.pow(g, 0.4166666666666667) - 0.055 : 12.92 * g;
    double b1 = b > 0.0031308 ? 1.055 * Math.pow(b, 0.4166666666666667) - 0.055 : 12.92 * b;

    int rVal = (int) Math.round(r1 * 255.0);
    int gVal = (int) Math.round(g1 * 255.0);
    int bVal = (int) Math.round(b1 * 255.0);

    // Out-of-gamut colors round to values outside 0 to 255, so each channel is clamped.
    if (rVal < 0) rVal = 0;
    else if (rVal > 255) rVal = 255;

    if (gVal < 0) gVal = 0;
    else if (gVal > 255) gVal = 255;

    if (bVal < 0) bVal = 0;
    else if (bVal > 255) bVal = 255;

    return Color.rgb(rVal, gVal, bVal);
  }

  public static int withAlpha(int color, int alpha) {
    // An out-of-range alpha logs an error and returns 0, transparent black, rather than throwing.
    if (alpha < 0 || alpha > 255) {
      android.util.Log.e("ColorUtils", "alpha must be between 0 and 255.");
      return 0;
    }
    // Keeps the RGB bytes and puts alpha in the top byte.
    return (alpha << 24) | (color & 0x00ffffff);
  }

}
