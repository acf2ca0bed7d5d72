/*
 * Static helpers that turn strings into boxed numbers, returning a caller-supplied default instead
 * of throwing; the parse variants delegate to NumberParser2 with a null default.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser9 {

    /**
     * Null or unparsable input returns def; Long.valueOf does not trim, so " 5" yields def, as
     * does an overflowing value like 9223372036854775808.
     */
    public static Long parseLongOr(String str, Long def) {
        if (str == null) {
            return def;
        }
        try {
            return Long.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static Integer parseIntOr(String str, Integer def) {
        if (str == null) {
            return def;
        }
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Nullable
    public static Long parseLong(String str) {
        return NumberParser2.parseLong(str, (Long) null);
    }

    @Nullable
    public static Short parseShort(String str) {
        return NumberParser2.parseShort(str, (Short) null);
    }

    @Nullable
    public static Integer parseInt(String str) {
        return NumberParser2.parseInteger(str, (Integer) null);
    }

    /**
     * Unlike the integer parsers, Double.valueOf ignores surrounding whitespace and accepts forms
     * such as NaN and 1e3.
     */
    public static Double parseDoubleOr(String str, Double def) {
        if (str == null) {
            return def;
        }
        try {
            return Double.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Out-of-range text such as 40000 throws NumberFormatException and so returns def.
     */
    public static Short parseShortOr(String str, Short def) {
        if (str == null) {
            return def;
        }
        try {
            return Short.valueOf(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

}
