/*
 * Converts strings to boxed numbers without throwing on bad input. The two-argument methods return
 * the given default when the string is null or fails to parse; the one-argument ones pass a null
 * default to NumberParser2's matching methods instead.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser7
{
    @Nullable
    public static Integer parseInteger(final String s) {
        return NumberParser2.parseInteger(s, null);
    }
    
    @Nullable
    public static Long parseLong(final String s) {
        return NumberParser2.parseLong(s, null);
    }
    
    public static Double parseDouble(final String value, final Double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Double.valueOf accepts surrounding whitespace and forms such as "NaN" or "1e3", so
            // these do not fall back to defaultValue.
            return Double.valueOf(value);
        }
        catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }
    
    public static Integer parseInteger(final String value, final Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Integer.valueOf rejects spaces and out-of-range text: " 5" and "2147483648" both
            // give defaultValue.
            return Integer.valueOf(value);
        }
        catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }
    
    public static Short parseShort(final String value, final Short defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // "40000" exceeds the short range, so it yields defaultValue.
            return Short.valueOf(value);
        }
        catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }
    
    @Nullable
    public static Short parseShort(final String s) {
        return NumberParser2.parseShort(s, null);
    }
    
    @Nullable
    public static Double parseDouble(final String s) {
        return NumberParser2.parseDouble(s, null);
    }
    
    public static Long parseLong(final String value, final Long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(value);
        }
        catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }
}
