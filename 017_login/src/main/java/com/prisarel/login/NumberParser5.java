/*
 * Number-parsing helpers that return a fallback instead of throwing. The static block prepares
 * NumberParser3.defaults, whose slot 0 parseIntOrDefault passes on, while parseDoubleOrDefault
 * passes -1.0.
 */
package com.prisarel.login;

public final class NumberParser5 {

    private static int[] parseCache;

    static {
        NumberParser3.initDefaults();
    }

    private static void initDefaults() {
        NumberParser3.defaults = new int[1];
        // Stores the negated length of a decoded string as the int fallback.
        NumberParser3.defaults[0] = -StringDecoder22.decodeMidAlt("\u03d5", (byte)71, 68).length();
    }

    /**
     * Returns defaultValue for null or for any text that Long.parseLong rejects, such as "12x", "
     * 5" or a value past Long.MAX_VALUE.
     */
    public static long parseLongOr(final String s, final long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        }
        catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(final String s) {
        return NumberParser3.parseDouble(s, -1.0);
    }

    /**
     * Follows the same rules for int: for example, "2147483648" overflows, throws
     * NumberFormatException, and returns n.
     */
    public static int parseIntOr(final String s, final int n) {
        if (s == null) {
            return n;
        }
        try {
            return Integer.parseInt(s);
        }
        catch (NumberFormatException ex) {
            return n;
        }
    }

    public static int parseIntOrDefault(final String s) {
        return NumberParser3.parseInt(s, NumberParser3.defaults[0]);
    }
}
