/*
 * Parses strings into boxed numbers and returns a default or null instead of throwing on null or
 * malformed input.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberUtils {

    /**
     * A null input skips parsing; a NumberFormatException also yields defValue, so "12x" returns
     * defValue and "12" returns 12.
     */
    public static Long parseLongOr(String s, Long defValue) {
        if (s == null) return defValue;
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Out-of-range text such as "40000" fails Short.valueOf and returns defValue.
     */
    public static Short parseShortOr(String s, Short defValue) {
        if (s == null) return defValue;
        try {
            return Short.valueOf(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Nullable
    public static Double parseDouble(String s) {
        return NumberParser2.parseDouble(s, null);
    }

    @Nullable
    public static Long parseLong(String s) {
        return NumberParser2.parseLong(s, null);
    }

    /**
     * Double.valueOf accepts forms like "1e3", which gives 1000.0; non-numeric text returns
     * defValue.
     */
    public static Double parseDoubleOr(String s, Double defValue) {
        if (s == null) return defValue;
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Nullable
    public static Integer parseInteger(String str) {
        return NumberParser2.parseInteger(str, null);
    }


}
