/*
 * Converts strings to boxed numbers. The …Or variants return the caller's default for null or
 * unparseable text. The other methods pass null as the default to NumberParser2.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser {

    public static @Nullable Integer parseInteger(String s) {
        return NumberParser2.parseInteger(s, (Integer) null);
    }

    public static @Nullable Long parseLong(String s) {
        return NumberParser2.parseLong(s, (Long) null);
    }

    public static @Nullable Short parseShort(String s) {
        return NumberParser2.parseShort(s, (Short) null);
    }

    /**
     * Short.valueOf rejects text outside -32768..32767, so "40000" returns def. There is no
     * trimming, so " 5" also returns def.
     */
    public static Short parseShortOr(String s, Short def) {
        if (s == null) {
            return def;
        }
        try {
            return Short.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Text beyond the long range, or with spaces or a decimal point, returns def instead of
     * throwing.
     */
    public static Long parseLongOr(String s, Long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static @Nullable Double parseDouble(String s) {
        return NumberParser2.parseDouble(s, (Double) null);
    }

    /**
     * Unlike the other parsers, Double.valueOf trims whitespace and accepts forms such as "NaN"
     * and "1e3".
     */
    public static Double parseDoubleOr(String s, Double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

}
