/*
 * Number parsing helpers that return a fallback instead of throwing on null or malformed text. The
 * one-argument forms supply fixed fallbacks.
 */
package com.prisarel.login;

public final class NumberParser4 {

    public static double parseDoubleOr(String strValue, double defaultValue) {
        if (strValue == null) return defaultValue;
        try {
            return Double.parseDouble(strValue);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int parseIntOr(String strValue, int defaultValue) {
        if (strValue == null) return defaultValue;
        // Integer.parseInt rejects surrounding whitespace and out-of-range values, so parseIntOr("
        // 12", 5) and parseIntOr("2147483648", 5) both give 5.
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * A result of -1.0 can mean either the text "-1" or unparseable input.
     */
    public static double parseDouble(String strValue) {
        return parseDoubleOr(strValue, -1.0);
    }

    public static long parseLongOr(String s, long defaultValue) {
        if (s == null) return defaultValue;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int parseInt(String strValue) {
        // The fallback comes from defaults[0], which the static block sets once as a negated
        // string length.
        return parseIntOr(strValue, defaults[0]);
    }

    public static long parseLong(String strValue) {
        return parseLongOr(strValue, -1L);
    }

    private static int[] defaults;

    static {
        defaults = new int[1];
        defaults[0] = -ByteStringProbeA.decodeScrambled949("\u03d5",
                (byte) 16, 68).length();
    }
}
