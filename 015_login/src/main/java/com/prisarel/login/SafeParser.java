/*
 * Turns text into boxed numbers. When the text is null or not a valid number, the methods return a
 * fallback instead of throwing.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

/**
 * Provides methods that parse number without throwing an exception.
 */
public class SafeParser {

    public static Double parseDouble(String text, Double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        // Double.valueOf ignores surrounding whitespace and accepts forms such as "NaN" or
        // "Infinity", so these inputs parse rather than fall back.
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static Integer parseInteger(String text, Integer defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Whitespace or out-of-range input, such as "2147483648", throws
            // NumberFormatException, and defaultValue is returned.
            return Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static Short parseShort(String text, Short defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Values outside -32768 to 32767, such as "40000", are rejected, and the method
            // returns defaultValue.
            return Short.valueOf(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    @Nullable
    public static Short parseShort(String text) {
        // The cast picks the Short overload of NumberParser.parse and makes null the fallback, so
        // callers must check for null.
        return NumberParser.parse(text, (Short) null);
    }

    @Nullable
    public static Integer parseInteger(String text) {
        return NumberParser.parse(text, (Integer) null);
    }

    @Nullable
    public static Long parseLong(String text) {
        return NumberParser.parse(text, (Long) null);
    }
}
