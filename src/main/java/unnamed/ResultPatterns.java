/*
 * Holds three precompiled patterns for codes such as 4_RESULT_WIN_12, R3_7 and CERT_42, each
 * ending in digits.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * Patterns for result codes.
 */
public abstract class ResultPatterns
{
    public static final Pattern RESULT_PATTERN = Pattern.compile("4_RESULT_(WIN|LOSE|DRAW)_[0-9]+");
    public static final Pattern ROUND_PATTERN = Pattern.compile("R[0-9]+_[0-9]+");
    public static final Pattern CERT_PATTERN = Pattern.compile("CERT_[0-9]+");
}
