/*
 * Parses strings into boxed Short, Integer, Long or Double. When the text is null or malformed,
 * each method returns the caller's default instead of throwing, and each one-argument form passes
 * null as that default.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser2 {

    public static @Nullable Short parseShort(String str) {
        return parseShort(str, (Short) null);
    }

    public static Short parseShort(String str, Short def) {
        if (str == null) {
            return def;
        }

        try {
            // Out-of-range text such as "40000" also throws NumberFormatException, so it yields
            // def.
            return Short.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Integer parseInteger(String str) {
        return parseInteger(str, (Integer) null);
    }

    public static Integer parseInteger(String str, Integer def) {
        if (str == null) {
            return def;
        }

        try {
            // Overflowing text such as "2147483648" throws here, so def is returned.
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Long parseLong(String str) {
        return parseLong(str, (Long) null);
    }

    public static Long parseLong(String str, Long def) {
        if (str == null) {
            return def;
        }

        try {
            return Long.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Double parseDouble(String str) {
        return parseDouble(str, (Double) null);
    }

    public static Double parseDouble(String str, Double def) {
        if (str == null) {
            return def;
        }

        try {
            // Double.valueOf also accepts surrounding whitespace and forms such as "1e3" or "NaN",
            // so these parse rather than fall back to def.
            return Double.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

}
