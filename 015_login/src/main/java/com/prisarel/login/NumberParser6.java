package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Converts strings to boxed numbers, using a fallback value instead of throwing.
 */
public class NumberParser6 {

    /**
     * A null input, or text Long.valueOf rejects (for example " 5" or "1.0"), returns def.
     */
    public static Long parseLong(String string, Long def) {
        if (string == null) {
            return def;
        }
        try {
            return Long.valueOf(string);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Nullable
    public static Double parseDouble(String string) {
        // This passes a null default, so callers must handle a null result.
        return NumberConversions.parseDouble(string, null);
    }

    public static Integer parseInteger(String string, Integer def) {
        if (string == null) {
            return def;
        }
        // Values outside the int range, such as "3000000000", throw NumberFormatException, so def
        // is returned.
        try {
            return Integer.valueOf(string);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Nullable
    public static Short parseShort(String string) {
        return NumberConversions.parseShort(string, null);
    }
}
