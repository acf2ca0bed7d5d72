/*
 * Converts strings to boxed numbers and falls back to a caller-supplied default when the input is
 * null or unparsable. The OrNull variants pass a null default on to NumberParsing's methods.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Utilities for parsing numbers from strings.
 */
public class NumberParser13 {

    @Nullable
    public static Double parseDoubleOrNull(String number) {
        return NumberParsing.parseDouble(number, (Double) null);
    }

    /**
     * For example, "3.5" yields 3.5, while null or "abc" returns defaultValue. Double.valueOf
     * tolerates surrounding whitespace.
     */
    public static Double parseDouble(String number, Double defaultValue) {
        if (number == null) {
            return defaultValue;
        }

        try {
            return Double.valueOf(number);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    @Nullable
    public static Long parseLongOrNull(String number) {
        return NumberParsing.parseLong(number, (Long) null);
    }

    /**
     * Unlike the double parser, " 12" or "12x" throws inside Long.valueOf and yields the default.
     */
    public static Long parseLong(String number, Long defaultValue) {
        if (number == null) {
            return defaultValue;
        }

        try {
            return Long.valueOf(number);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    @Nullable
    public static Short parseShortOrNull(String number) {
        return NumberParsing.parseShort(number, (Short) null);
    }

    /**
     * Values outside -32768..32767, such as "40000", throw NumberFormatException, so the default
     * is returned.
     */
    public static Short parseShort(String number, Short defaultValue) {
        if (number == null) {
            return defaultValue;
        }

        try {
            return Short.valueOf(number);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }

    /**
     * Overflowing input such as "2147483648" also falls back to defaultValue, which may itself be
     * null.
     */
    public static Integer parseInt(String input, Integer defaultValue) {
        if (input == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(input);
        } catch (NumberFormatException exception) {
            return defaultValue;
        }
    }
}
