package com.prisarel.login;

import javax.annotation.Nullable;

public class NumberParser5 {
    @Nullable
    public static Short parseShort(String value) {
        return NumberParser.parseOrDefault(value, (Short) null);
    }

    /**
     * Null or text Short.valueOf rejects, including values outside -32768..32767 such as "40000",
     * yields fallback instead of throwing.
     */
    public static Short parseShortOr(String value, Short fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Short.valueOf(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public static Integer parseIntOr(String value, Integer fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    @Nullable
    public static Integer parseInteger(String value) {
        return NumberParser.parseOrDefault(value, (Integer) null);
    }

    /**
     * Double.valueOf also accepts forms like "NaN" and "1e3"; only null or rejected text returns
     * defaultValue.
     */
    public static Double parseDoubleOr(String number, Double defaultValue) {
        if (number == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(number);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    @Nullable
    public static Long parseLong(String value) {
        return NumberParser.parseOrDefault(value, (Long) null);
    }
}
