/*
 * Builds an Android text Layout from the text, width, paint, alignment code, truncation mode,
 * direction code, line limit and precomputed intrinsics, then derives layout-wide facts from it.
 * It picks a BoringLayout when the intrinsics give boring metrics, the intrinsic width fits and no
 * ScaleSpan is present. Otherwise it builds a StaticLayoutSpec and passes it to
 * AppContextHolder.layoutFactory. After that it records how many lines are visible, whether text
 * was cut off, and extra top and bottom padding taken from negative PaddingSpan offsets. The line
 * geometry getters add that padding to the layout's own line positions.
 */
package unnamed;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public final class EllipsizedTextLayout {
    public final int bottomPadding;
    public final LazyValue lazyDisplay;
    public final Layout layout;
    public final boolean hasEllipsis;
    public final int topPadding;
    public final int visibleLineCount;

    public final CharSequence getText() {
        CharSequence text = this.layout.getText();
        return text;
    }

    /**
     * Every baseline moves down by topPadding, so all lines sit below the extra space at the top.
     */
    public final float getBaseline(int i) {
        float baseline = (float) this.topPadding + this.layout.getLineBaseline(i);
        return baseline;
    }

    public final float getBottom(int i) {
        float bottom = (float) this.topPadding + (float) this.layout.getLineBottom(i) + (float) (i == this.visibleLineCount - 1 ? this.bottomPadding : 0);
        return bottom;
    }

    public final float getTop(int i) {
        float line = (float) this.layout.getLineTop(i) + (float) (i == 0 ? 0 : this.topPadding);
        return line;
    }

    /**
     * Here i is the alignment code, i2 is the direction code handed to Helpers, i3 is the maximum
     * line count and i4 is passed unchanged into the StaticLayoutSpec.
     */
    public EllipsizedTextLayout(CharSequence charSequence, float f, TextPaint textPaint, int i, TextUtils.TruncateAt truncateAt, int i2, int i3, int i4, TextIntrinsics textIntrinsics) {
        Layout layout;
        Layout.Alignment alignment;
        PaddingSpan[] scaleSpanArray;
        boolean z;
        BoringLayout boringLayout;
        boolean z3;
        ValuePair btpPairInstance = Helpers.DEFAULT_PADDING;
        int length = charSequence.length();
        TextDirectionHeuristic textDirectionHeuristic = Helpers.toTextDirectionHeuristic(i2);
        // Maps the alignment code 0..4 to a layout alignment.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // Codes 3 and 4 use the LayoutAlignments constants, and any code outside
                        // 0..4 falls back to ALIGN_NORMAL.
                        alignment = i != 4 ? Layout.Alignment.ALIGN_NORMAL : LayoutAlignments.ALIGN_RIGHT;
                    } else {
                        alignment = LayoutAlignments.ALIGN_LEFT;
                    }
                } else {
                    alignment = Layout.Alignment.ALIGN_CENTER;
                }
            } else {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
        } else {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        // nextSpanTransition returns the limit when no ScaleSpan boundary lies in range, so a
        // result below length means at least one ScaleSpan exists. Such text always goes the
        // static layout path.
        if ((charSequence instanceof Spanned) && ((Spanned) charSequence).nextSpanTransition(-1, length, ScaleSpan.class) < length) {
            z = true;
        } else {
            z = false;
        }
        BoringLayout.Metrics metricsValue = (BoringLayout.Metrics) ((LazyValue) textIntrinsics.boringMetrics).getValue();
        // The width is rounded up, so 100.2 becomes 101.
        int floatValue = (int) (float) Math.ceil(f);
        if (metricsValue != null && ((Number) ((LazyValue) textIntrinsics.intrinsicWidth).getValue()).floatValue() <= f && !z) {
            // A negative rounded width fails through Logger3.fail before any layout is built.
            if (!(floatValue >= 0)) {
                Logger3.fail("Failed requirement.");
                throw null;
            }
            if (!(floatValue >= 0)) {
                Logger3.fail("Failed requirement.");
                throw null;
            }
            // Without a truncation mode the text is not ellipsized; with one, the ellipsis width
            // equals the outer width.
            if (truncateAt == null) {
                boolean z4 = true;
                boringLayout = new BoringLayout(charSequence, textPaint, floatValue, alignment, 1.0f, 0.0f, metricsValue, z4);
            } else {
                boolean z5 = true;
                boringLayout = new BoringLayout(charSequence, textPaint, floatValue, alignment, 1.0f, 0.0f, metricsValue, z5, truncateAt, floatValue);
            }
            layout = boringLayout;
        } else {
            // The static path covers the whole text and uses the same rounded-up width for both
            // the layout width and the ellipsis width.
            int length2 = charSequence.length();
            int floatValue2 = (int) (float) Math.ceil(f);
            StaticLayoutSpec layoutSpec = new StaticLayoutSpec(charSequence, length2, textPaint, floatValue, textDirectionHeuristic, alignment, i3, truncateAt, floatValue2, i4);
            layout = AppContextHolder.layoutFactory.create(layoutSpec);
        }
        this.layout = layout;
        // The count is capped by the line limit, so a 5-line layout with i3 = 3 shows 3 lines.
        int min = Math.min(this.layout.getLineCount(), i3);
        this.visibleLineCount = min;
        if (this.visibleLineCount >= i3) {
            if (this.layout.getEllipsisCount(min - 1) > 0 || this.layout.getLineEnd(this.visibleLineCount - 1) != charSequence.length()) {
                z3 = true;
            } else {
                z3 = false;
            }
        } else {
            z3 = false;
        }
        this.hasEllipsis = z3;
        if (!(getText() instanceof Spanned)) {
            scaleSpanArray = new PaddingSpan[0];
        } else {
            // The spans are read from the layout's text as returned by getText.
            scaleSpanArray = ((Spanned) getText()).getSpans(0, getText().length(), PaddingSpan.class);
            if (scaleSpanArray.length == 0) {
                scaleSpanArray = new PaddingSpan[0];
            }
        }
        // Negative span offsets add padding above the first and below the last line.
        int maxTopPadding = 0;
        int maxBottomPadding = 0;
        int size = scaleSpanArray.length;
        int alignedTextLengths = 0;
        while (alignedTextLengths < size) {
            PaddingSpan span = scaleSpanArray[alignedTextLengths];
            int topDiff = span.topDiff;
            // Only negative offsets count, and the largest magnitude wins: topDiff values -4 and
            // -7 give a top padding of 7, while positive values are ignored.
            if (topDiff < 0) {
                maxTopPadding = Math.max(maxTopPadding, Math.abs(topDiff));
            }
            int bottomDiff = span.bottomDiff;
            if (bottomDiff < 0) {
                maxBottomPadding = Math.max(maxBottomPadding, Math.abs(bottomDiff));
            }
            alignedTextLengths++;
        }
        // If no span gives negative offsets, DEFAULT_PADDING is used; either way, both values are
        // clamped to at least 0 below.
        if (maxTopPadding != 0 || maxBottomPadding != 0) {
            btpPairInstance = new ValuePair(Integer.valueOf(maxTopPadding), Integer.valueOf(maxBottomPadding));
        }
        this.topPadding = Math.max(0, ((Number) btpPairInstance.first).intValue());
        this.bottomPadding = Math.max(0, ((Number) btpPairInstance.second).intValue());
        // lazyDisplay is created unevaluated, and its initializer receives this fully built
        // instance.
        IndexedFunction initializer = new IndexedFunction(26, this);
        this.lazyDisplay = LazyHelper.lazy(LazyMode.NONE, initializer);
    }

}
