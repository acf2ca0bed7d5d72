/*
 * Turns strings into boxed numbers and returns a default or null instead of throwing. The OrNull
 * variants delegate to NumberParser2 with a null default.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser10 {

    @Nullable
    public static Long parseLongOrNull(String str) {
        // With a null default, input that cannot be parsed yields null rather than an exception.
        return NumberParser2.parseLong(str, (Long) null);
    }

    @Nullable
    public static Double parseDoubleOrNull(String str) {
        return NumberParser2.parseDouble(str, (Double) null);
    }

    /**
     * Returns def for null input or when a NumberFormatException is thrown. For example, "70000"
     * overflows short and " 5" is not trimmed, so both return def.
     */
    public static Short parseShort(String string, Short def) {
        if (string == null) {
            return def;
        }
        try {
            return Short.valueOf(string);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Follows the same rule for int, so "2147483648" overflows and returns def.
     */
    public static Integer parseInt(String string, Integer def) {
        if (string == null) {
            return def;
        }
        try {
            return Integer.valueOf(string);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Nullable
    public static Integer parseIntOrNull(String str) {
        return NumberParser2.parseInteger(str, (Integer) null);
    }

    @Nullable
    public static Short parseShortOrNull(String str) {
        return NumberParser2.parseShort(str, (Short) null);
    }
}
