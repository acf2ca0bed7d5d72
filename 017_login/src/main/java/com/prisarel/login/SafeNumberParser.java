/*
 * Parses numbers from strings and returns a fallback instead of throwing when the input is null or
 * malformed. The overloads without a default delegate to NumberParser3 with fixed fallbacks.
 */
package com.prisarel.login;

public final class SafeNumberParser {
    private static int[] cachedDefaults;

    static {
        // Runs before any method here, so NumberParser3.defaults is ready before parseIntOrDefault
        // indexes into it.
        NumberParser3.initDefaults();
    }

    public static int parseInt(String input, int defaultValue) {
        // Returns the default without entering the try. For example, "12" gives 12, while "12a",
        // "" or "3000000000" (out of int range) give defaultValue.
        if (input == null) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static double parseDouble(String input, double defaultValue) {
        // This check is needed because Double.parseDouble(null) throws NullPointerException, which
        // the catch below would not handle.
        if (input == null) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(input);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String value) {
        return NumberParser3.parseInt(value, NumberParser3.defaults[0]);
    }

    public static double parseDouble(String value) {
        // With a fallback of -1.0, a caller cannot tell a parsed "-1" from a failed parse.
        return NumberParser3.parseDouble(value, -1.0);
    }

    public static long parseLongOrDefault(String value) {
        return NumberParser3.parseLong(value, -1L);
    }
}
