/*
 * Single-method callback that tests two ints against a Kotlin IntRange.
 */
package unnamed;

import kotlin.ranges.IntRange;

public interface IntRangeChecker {
    boolean isInRange(IntRange intRange, int i, int i2);
}
