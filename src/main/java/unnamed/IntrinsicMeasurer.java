/*
 * Declares minimum and maximum intrinsic width and height queries on a SizingScope; the maximum
 * ones also take a SizingTarget.
 */
package unnamed;

public interface IntrinsicMeasurer {
    int maxIntrinsicHeight(SizingScope scope, SizingTarget target);

    int maxIntrinsicWidth(SizingScope scope, SizingTarget target);

    int minIntrinsicHeight(SizingScope scope);

    int minIntrinsicWidth(SizingScope scope);
}
