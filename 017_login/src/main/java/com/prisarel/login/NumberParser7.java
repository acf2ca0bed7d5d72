/*
 * Static number parsing helpers that hand the work to NumberParser3 with fixed fallbacks: -1L for
 * longs, -1.0 for doubles and NumberParser3.defaults[0] for ints. The static block fills that
 * default first. parseDoubleOr checks for null and malformed input itself.
 */
package com.prisarel.login;

public final class NumberParser7 {
    private static int[] intTable;

    static {
        NumberParser3.initDefaults();
    }

    public static int parseInt(String value) {
        return NumberParser3.parseInt(value, NumberParser3.defaults[0]);
    }

    public static long parseLong(String value) {
        return NumberParser3.parseLong(value, -1L);
    }


    private static void initTables() {
        // Replaces the shared defaults with a one-element array holding a negated decoded string
        // length.
        NumberParser3.defaults = new int[1];
        NumberParser3.defaults[0] = -(SignCodec.decodeOffset1212("\u04dc", (byte) 58, 71).length());
    }


    public static double parseDoubleOr(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value) {
        return NumberParser3.parseDouble(value, -1.0);
    }
}
