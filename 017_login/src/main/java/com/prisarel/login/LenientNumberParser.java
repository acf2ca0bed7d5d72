package com.prisarel.login;

/**
 * Utility class for methods that convert a String to a number.
 */
public final class LenientNumberParser {

    /**
     * Parses a string argument as a signed decimal {@code int}.
     *
     * @param s a {@code String} containing the {@code int} representation to be parsed
     * @return the integer value represented by the argument in decimal, or the default value if the
     *      string does not contain a parsable integer.
     */
    public static int parseInt(String s) {
        // The default is the stored flag, which is zero or negative.
        return NumberParser3.parseInt(s, NumberParser3.defaults[0]);
    }

    public static long parseLongOrDefault(final String s, final long defaultValue) {
        // Null returns the default. Overflow also does, e.g. "9223372036854775808" is one past
        // Long.MAX_VALUE.
        if (s == null) return defaultValue;
        try {
            return Long.parseLong(s);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void initDefaults() {
        NumberParser3.defaults = new int[1];
        // A negated length, so the default is always zero or negative.
        NumberParser3.defaults[0] = -StringDecoder13.decodeIndexed1212("\u04dc", (byte) 0x52, 71).length();
    }

    public static long parseLong(final String s) {
        // -1 is also a valid result, so "-1" cannot be told apart from bad input.
        return NumberParser3.parseLong(s, -1L);
    }

    public static int parseIntOrDefault(final String s, final int defaultValue) {
        // Integer.parseInt rejects surrounding spaces and values beyond int range, e.g.
        // "2147483648". Both give the default.
        if (s == null) return defaultValue;
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(final String s) {
        return NumberParser3.parseDouble(s, -1.0);
    }

    public static double parseDoubleOrDefault(final String s, final double defaultValue) {
        if (s == null) return defaultValue;
        // Double.parseDouble accepts surrounding whitespace and "NaN", so these parse rather than
        // fall back to the default.
        try {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
