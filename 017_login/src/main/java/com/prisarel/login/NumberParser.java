/*
 * Parses numbers from strings and returns a fallback instead of throwing; int parsing reads its
 * fallback from the shared ParseUtil.fallbacks array, which initFallbacks replaces.
 */
package com.prisarel.login;

public final class NumberParser {

    public static int parseInt(String string) {
        return ParseUtil.parseInt(string, ParseUtil.fallbacks[0]);
    }

    private static void initFallbacks() {
        ParseUtil.fallbacks = new int[1];
        ParseUtil.fallbacks[0] = -FallbackStrings.decode("", (byte) 35, 65).length();
    }

    public static double parseDouble(String string) {
        return ParseUtil.parseDouble(string, -1.0);
    }

    /**
     * Null input and unparsable input such as "12a" both yield nullValue.
     */
    public static long parseLong(String string, long nullValue) {
        if (string == null) {
            return nullValue;
        }

        try {
            return Long.parseLong(string);
        } catch (NumberFormatException e) {
            return nullValue;
        }
    }

    private static int[] lookupTable;
}
