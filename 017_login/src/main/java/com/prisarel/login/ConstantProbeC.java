package com.prisarel.login;

/**
 * Utility class for decoding protected string content.
 */
public final class ConstantProbeC {

    /**
     * Decodes a string with shift 127, increased by the char index.
     */
    public static String decodeShiftedLow(String input, byte key, int h) {
        // The output always has as many chars as the input, so empty input gives an empty string.
        char[] result = new char[input.length()];
        int idx = -1;
        for (final char c : input.toCharArray()) {
            idx++;
            // The shift grows with position. Index 0 subtracts 127 and index 2 subtracts 129. The
            // char cast wraps results below zero.
            result[idx] = (char) (c - (127 + idx));
        }
        return new String(result);
    }

    /**
     * Decodes a string with shift 1212.
     */
    public static String decodeShiftedHigh(String input, byte key, int h) {
        char[] result = new char[input.length()];
        int idx = -1;
        for (final char c : input.toCharArray()) {
            idx++;
            // Index 0 subtracts 1212 and index 3 subtracts 1215.
            result[idx] = (char) (c - (1212 + idx));
        }
        return new String(result);
    }

    /**
     * Decodes a string using stack-keyed decoding.
     * Checks this method's name hash against h and keys the shift on the caller's class name.
     */
    public static String decodeStackKeyed(String input, byte key, int h) {
        // Index 0 is getStackTrace, index 1 is this method and index 2 is its caller.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        // Verify the method name hash
        if (stack[1].getMethodName().hashCode() != h) {
            // Returns null instead of a string when h differs from this method name's hash, so
            // callers must handle null.
            return null;
        }

        StackTraceElement caller = stack[2];
        long off = key;
        String s = caller.getClassName();
        // The offset is key plus the caller's class-name length plus its hashCode. The same input
        // therefore decodes differently for each calling class.
        off += (long) (s.length() + (s != null ? s : "").hashCode());
        char[] result = new char[input.length()];
        int idx = -1;
        // The byte-plus-int sum fits in a long, so negating it cannot overflow.
        long o = off < 0 ? -off : off;
        for (final char c : input.toCharArray()) {
            idx++;
            long x = c - (idx + o);
            // The narrowing cast keeps only the low 16 bits of the difference.
            result[idx] = (char) x;
        }
        return new String(result);
    }

    /**
     * Decodes a string with shift 949.
     */
    public static String decodeShiftedMid(String input, byte key, int h) {
        char[] result = new char[input.length()];
        int idx = -1;
        for (final char c : input.toCharArray()) {
            idx++;
            // Index 0 subtracts 949 and index 1 subtracts 950.
            result[idx] = (char) (c - (949 + idx));
        }
        return new String(result);
    }

    // --- Alternative decode helpers ---

    /**
     * Decodes a string with shift 127.
     * Alias for decodeShiftedLow.
     */
    public static String decodeShiftedLowAlt(String input, byte key, int h) {
        // This uses the same arithmetic as decodeShiftedLow. Keep both identical so either can be
        // called.
        char[] result = new char[input.length()];
        int idx = -1;
        for (final char c : input.toCharArray()) {
            idx++;
            result[idx] = (char) (c - (127 + idx));
        }
        return new String(result);
    }

    /**
     * Decodes a string with shift 1212.
     * Alias for decodeShiftedHigh.
     */
    public static String decodeShiftedHighAlt(String input, byte key, int h) {
        char[] result = new char[input.length()];
        int idx = -1;
        for (final char c : input.toCharArray()) {
            idx++;
            result[idx] = (char) (c - (1212 + idx));
        }
        return new String(result);
    }

    /**
     * Decodes a string with shift 949.
     * Alias for decodeShiftedMid.
     */
    public static String decodeShiftedMidAlt(String input, byte key, int h) {
        char[] result = new char[input.length()];
        int idx = -1;
        for (final char c : input.toCharArray()) {
            idx++;
            result[idx] = (char) (c - (949 + idx));
        }
        return new String(result);
    }
}
