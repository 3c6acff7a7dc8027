/*
 * Text span that either shifts the baseline by a fraction of the font's ascent or adds to the
 * horizontal skew. It applies the same change when measuring and when drawing, so layout and
 * rendering agree.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class ScaleSpan extends MetricAffectingSpan {
    public final float factor;
    public final int mode;

    public ScaleSpan(int mode, float factor) {
        this.mode = mode;
        this.factor = factor;
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        int i = this.mode;
        float f = this.factor;
        switch (i) {
            case 0:
                // ascent() is negative, so a positive factor raises the text. Example: ascent -20
                // with factor 0.5 gives -10, moving the baseline up 10 pixels. A product of -10.4
                // rounds toward zero to -10 under ceil.
                textPaint.baselineShift += (int) (float) Math.ceil(textPaint.ascent() * f);
                return;
            default:
                // The skew is added to any value already set, so the change builds on earlier
                // skews.
                textPaint.setTextSkewX(textPaint.getTextSkewX() + f);
                return;
        }
    }

    @Override // android.text.style.MetricAffectingSpan
    public final void updateMeasureState(TextPaint textPaint) {
        int i = this.mode;
        float f = this.factor;
        switch (i) {
            case 0:
                textPaint.baselineShift += (int) (float) Math.ceil(textPaint.ascent() * f);
                return;
            default:
                textPaint.setTextSkewX(textPaint.getTextSkewX() + f);
                return;
        }
    }
}
