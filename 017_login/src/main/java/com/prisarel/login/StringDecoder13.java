/*
 * Decodes strings by subtracting a position-dependent offset from each character. The fixed-base
 * methods subtract a constant base of 127, 949 or 1212 plus the index, and ignore key and
 * expectedHash. decodeWithCallerKey instead derives its base from the key byte and the calling
 * class. Methods sharing a base, such as decodeIndexed127 and decodeIndexed127Alt, compute
 * identical results.
 */
package com.prisarel.login;

public final class StringDecoder13 {
    public static String decodeIndexed1212(String input, byte key, int expectedHash) {
        char[] out = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            // For example, a character 1300 at index 2 becomes 1300 - 1214 = 86; a negative
            // difference wraps modulo 65536 when cast to char.
            out[++i] = (char) (c - (1212 + i));
        }
        return new String(out);
    }

    public static String decodeIndexed127(String input, byte key, int expectedHash) {
        char[] out = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            out[++i] = (char) (c - (127 + i));
        }
        return new String(out);
    }

    public static String decodeIndexedAlt(String input, byte key, int expectedHash) {
        char[] out = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            out[++i] = (char) (c - (1212 + i));
        }
        return new String(out);
    }

    public static String decodeIndexed949(String input, byte key, int expectedHash) {
        char[] out = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            out[++i] = (char) (c - (949 + i));
        }
        return new String(out);
    }

    public static String decodeIndexed949Alt(String input, byte key, int expectedHash) {
        char[] out = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            out[++i] = (char) (c - (949 + i));
        }
        return new String(out);
    }

    // Returns null unless expectedHash matches this method's name hash; otherwise shifts each char back
    // by its index plus a key made from the key byte and the caller's class name length and hash
    public static String decodeWithCallerKey(String input, byte key, int expectedHash) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();

        // trace[0] is getStackTrace itself, so trace[1] is this method and trace[2] its caller; a
        // hash mismatch rejects the call with null.
        if (trace[1].getMethodName().hashCode() != expectedHash) {
            return null;
        }

        StackTraceElement caller = trace[2];
        // The name length and hash are added as ints before widening, so their sum can wrap before
        // the key byte is added.
        long computedKey = (long) key
                + (long) (caller.getClassName().length()
                        + ((caller.getClassName() != null ? caller.getClassName() : "").hashCode()));

        char[] out = new char[input.length()];
        int i = -1;
        long absKey = computedKey < 0 ? -computedKey : computedKey;

        for (char c : input.toCharArray()) {
            out[++i] = (char) (long) (c - (i + absKey));
        }
        return new String(out);
    }

    public static String decodeIndexed127Alt(String input, byte key, int expectedHash) {
        char[] out = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            out[++i] = (char) (c - (127 + i));
        }
        return new String(out);
    }
}
