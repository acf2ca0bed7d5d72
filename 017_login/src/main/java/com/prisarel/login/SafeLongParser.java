package com.prisarel.login;

public final class SafeLongParser {
    private static int[] unusedIntTable;

    /**
     * Parses the specified string as a long value.
     *
     * @param s the string to parse, may be null
     * @return the long value of the string, or -1 if it is null or not a number
     */
    public static long parseLong(String s) {
        // The fallback is -1, so an input of "-1" cannot be told apart from a failure.
        return NumberParser3.parseLong(s, -1L);
    }

    /**
     * Parses the specified string as a long value with a fallback default value.
     *
     * @param s the string to parse, may be null
     * @param defaultValue the fallback default value to use if s is null or not a number
     * @return the long value of the string or the fallback default value
     */
    public static long parseLongOrDefault(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        // Surrounding whitespace, decimals and values beyond the long range all fall back to the
        // default.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static void initLongTable() {
        NumberParser3.defaults = new int[1];
        NumberParser3.defaults[0] = -StringDecoder4.decodeOffset949Block("\u03d5", (byte) 14, 68).length();
    }
}
