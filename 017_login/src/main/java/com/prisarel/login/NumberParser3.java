/*
 * Parses numbers from strings and returns a fallback instead of throwing when the input is null or
 * not a valid number. The one-argument forms fall back to -1, except parseIntOrDefault, whose
 * fallback comes from defaults, filled when the class loads.
 */
package com.prisarel.login;

public final class NumberParser3 {

    static int[] defaults;

    public static double parseDouble(String string) {
        return NumberParser3.parseDouble(string, -1D);
    }

    public static double parseDouble(String toParse, double fallback) {
        if (toParse == null) {
            return fallback;
        }

        try {
            // Double.parseDouble trims surrounding whitespace, so " 2.5 " gives 2.5 while "abc"
            // gives the fallback.
            return Double.parseDouble(toParse);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long parseLong(String toParse, long fallback) {
        if (toParse == null) {
            return fallback;
        }

        try {
            // Values outside the long range throw NumberFormatException and also yield the
            // fallback.
            return Long.parseLong(toParse);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int parseInt(String toParse, int fallback) {
        if (toParse == null) {
            return fallback;
        }

        try {
            // Surrounding spaces are not accepted here, so " 7" returns the fallback, as do values
            // outside the int range.
            return Integer.parseInt(toParse);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static long parseLongOrDefault(String toParse) {
        return NumberParser3.parseLong(toParse, -1L);
    }

    public static int parseIntOrDefault(String toParse) {
        return NumberParser3.parseInt(toParse, defaults[0]);
    }

    static {
        NumberParser3.initDefaults();
    }

    static void initDefaults() {
        defaults = new int[1];
        // The default is the negated length of a decoded string.
        defaults[0] = - StringDecoder9.decrypt("\u009f", (byte) 64, 67).length();
    }

}
