/*
 * Text styling attributes in which -1, null, a false flag or Float.MAX_VALUE mean unset. merge
 * fills only the unset fields from another style, so this style's own values always win, and a
 * null argument changes nothing.
 */
package unnamed;

import android.text.Layout;

public final class TextStyle {

    /**
     * -1 marks unset; merge copies the other value even when that is also -1.
     */
    public int bold = -1;
    public int italic = -1;
    public int underline = -1;
    public int lineThrough = -1;
    public int textCombine = -1;
    public boolean colorSet;
    public int color;
    public float letterSpacing;
    public String fontFamily;
    public String language;
    public int fontSize = -1;
    public int fontWeight = -1;
    public int fontStyle = -1;
    public Layout.Alignment alignment;
    public Layout.Alignment textAlignment;
    public String writingMode;
    public boolean backgroundColorSet;
    public int backgroundColor;
    public ShadowStyle shadow;
    /**
     * Float.MAX_VALUE, rather than -1, is the unset marker for this float.
     */
    public float lineHeight = Float.MAX_VALUE;
    public String rubyText;

    public final void merge(TextStyle style) {
        if (style != null) {
            // The flag, not the value, decides, so a color of 0 counts as set once colorSet is
            // true.
            if (!colorSet && style.colorSet) {
                color = style.color;
                colorSet = true;
            }
            if (underline == -1) {
                underline = style.underline;
            }
            if (lineThrough == -1) {
                lineThrough = style.lineThrough;
            }
            if (fontFamily == null && style.fontFamily != null) {
                fontFamily = style.fontFamily;
            }
            // Example: this bold -1 and italic 1, other bold 1 and italic 0, end as bold 1 and
            // italic 1.
            if (bold == -1) {
                bold = style.bold;
            }
            if (italic == -1) {
                italic = style.italic;
            }
            if (fontStyle == -1) {
                fontStyle = style.fontStyle;
            }
            if (alignment == null && style.alignment != null) {
                alignment = style.alignment;
            }
            if (textAlignment == null && style.textAlignment != null) {
                textAlignment = style.textAlignment;
            }
            if (textCombine == -1) {
                textCombine = style.textCombine;
            }
            // letterSpacing follows fontSize: a style with fontSize 12 keeps its own spacing,
            // while one with -1 takes both the other's size and its spacing.
            if (fontSize == -1) {
                fontSize = style.fontSize;
                letterSpacing = style.letterSpacing;
            }
            if (shadow == null) {
                shadow = style.shadow;
            }
            if (lineHeight == Float.MAX_VALUE) {
                lineHeight = style.lineHeight;
            }
            if (rubyText == null) {
                rubyText = style.rubyText;
            }
            if (writingMode == null) {
                writingMode = style.writingMode;
            }
            if (!backgroundColorSet && style.backgroundColorSet) {
                backgroundColor = style.backgroundColor;
                backgroundColorSet = true;
            }
            // Unlike the other -1 fields, an unset value here never overwrites, although the
            // result is the same.
            if (fontWeight == -1 && style.fontWeight != -1) {
                fontWeight = style.fontWeight;
            }
        }
    }

}
