/*
 * Turns strings into boxed Integer, Long, Short or Double values and returns a fallback instead of
 * throwing on null or malformed input. The OrNull variants delegate to NumberParser2 and pass null
 * as the default.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser3 {

    /**
     * Integer.valueOf does not trim, so " 12", "1.5" and "2147483648" (which overflows int) all
     * return def.
     */
    public static Integer parseIntOrDefault(String num, Integer def) {
        if (num == null) {
            return def;
        }

        try {
            return Integer.valueOf(num);
        } catch (NumberFormatException ignored) {
        }
        return def;
    }

    public static Long parseLongOrDefault(String num, Long def) {
        if (num == null) {
            return def;
        }

        try {
            return Long.valueOf(num);
        } catch (NumberFormatException ignored) {
        }
        return def;
    }

    /**
     * Input out of short range, such as "40000", makes Short.valueOf throw NumberFormatException,
     * so def is returned.
     */
    public static Short parseShortOrDefault(String num, Short def) {
        if (num == null) {
            return def;
        }

        try {
            return Short.valueOf(num);
        } catch (NumberFormatException ignored) {
        }
        return def;
    }

    @Nullable
    public static Integer parseIntOrNull(String num) {
        // Passes null as NumberParser2's default argument.
        return NumberParser2.parseInteger(num, null);
    }

    @Nullable
    public static Double parseDoubleOrNull(String num) {
        return NumberParser2.parseDouble(num, null);
    }

    @Nullable
    public static Short parseShortOrNull(String num) {
        return NumberParser2.parseShort(num, null);
    }

}
