/*
 * Parses strings into boxed Integer, Long or Double and returns the caller's default instead of
 * throwing on null or malformed input; the OrNull variants pass null as that default.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser11 {

    public static Integer parseInteger(String s, Integer def) {
        if (s == null) {
            return def;
        }
        try {
            // Accepts a leading sign but no spaces, so " 5" or "3000000000", which is beyond int
            // range, returns def.
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static Long parseLong(String s, Long def) {
        if (s == null) {
            return def;
        }

        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static Double parseDouble(String s, Double def) {
        if (s == null) {
            return def;
        }

        try {
            // Unlike the integer parsers, Double.valueOf trims whitespace and accepts forms such
            // as "1e3" or "NaN".
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Nullable
    public static Long parseLongOrNull(String s) {
        return parseLong(s, null);
    }

    @Nullable
    public static Integer parseIntegerOrNull(String s) {
        return parseInteger(s, null);
    }
}
