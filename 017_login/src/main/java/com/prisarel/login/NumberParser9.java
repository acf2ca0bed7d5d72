/*
 * Turns strings into long, double and int values, handing each to NumberParser3 with a fallback
 * value. The int fallback is stored in NumberParser3.defaults by the static initializer, and long
 * and double fall back to -1.
 */
package com.prisarel.login;

public final class NumberParser9 {

    private static int[] defaultFlags;

    static {
        NumberParser3.initDefaults();
    }

    public static long parseLong(final String s) {
        return NumberParser3.parseLong(s, -1L);
    }

    private static void initDefaults() {
        NumberParser3.defaults = new int[1];
        // The int fallback is the negated length of a decoder call's result, so it is zero or
        // negative.
        NumberParser3.defaults[0] = -StringCipherUtils.unshiftCharsByOffset127("\u009f", (byte) 0x65, 67).length();
    }

    public static double parseDouble(final String s) {
        return NumberParser3.parseDouble(s, -1.0);
    }

    public static int parseInt(final String s) {
        return NumberParser3.parseInt(s, NumberParser3.defaults[0]);
    }

    public static double parseDoubleOrDefault(final String s, final double defaultValue) {
        // A null input returns the default at once rather than reaching Double.parseDouble, which
        // throws on null.
        if (s == null) return defaultValue;
        try {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }


}
