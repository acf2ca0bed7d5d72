package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Lenient parsers: null or malformed input returns the caller's default instead of throwing.
 */
public class NumberParser8 {

    /**
     * Out-of-range input such as "40000" also throws inside Short.valueOf, so it returns
     * defaultValue.
     */
    public static Short parseShort(String value, Short defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            return Short.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Parse a string as short.
     *
     * @param value a short value in string
     * @return a short value
     */
    @Nullable
    public static Short parseShort(String value) {
        return NumberUtil.parseShort(value, (Short) null);
    }

    public static Long parseLong(String value, Long defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Rejects decimals like "1.0" and any surrounding whitespace.
            return Long.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Parse a string as double.
     *
     * @param value a double value in string
     * @return a double value
     */
    @Nullable
    public static Double parseDouble(String value) {
        return NumberUtil.parseDouble(value, (Double) null);
    }

    public static Double parseDouble(String value, Double defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        try {
            // Accepts forms such as " 1.5 ", "1e3" and "NaN", which the integer parsers reject.
            return Double.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

}
