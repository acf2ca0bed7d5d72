/*
 * Turns shifted character strings back into text by subtracting a per-position offset from each
 * char. B derives its offset from a byte key and the calling class name, and returns null unless
 * its own method name hashes to the expected value. The other methods subtract a fixed base of
 * 127, 949 or 1212 plus the char's index. Each Alt method gives the same result as the method of
 * the same name without Alt.
 */
package com.prisarel.login;

public final class ByteStringDecoder2 {

    // the name of this method is checked against expectedHash, so it keeps its short name
    public static String B(String encoded, byte key, int expectedHash) {
        // stack[0] is getStackTrace itself, stack[1] this method and stack[2] its caller, so the
        // output depends on the calling class.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String methodName = stack[1].getMethodName();

        if (methodName.hashCode() != expectedHash) return null;

        StackTraceElement caller = stack[2];

        long mixKey;
        // The offset is the key plus the caller class name's length and hashCode.
        mixKey = key + (long) (caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode());
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        // Negation makes the offset non-negative; a byte plus two ints stays far from
        // Long.MIN_VALUE, so negating cannot overflow.
        if (mixKey < 0) {
            mixKey = -mixKey;
        }
        for (char c : encoded.toCharArray()) {
            index++;
            // The cast to char wraps the difference modulo 65536 when the offset is larger than
            // the char.
            long charValue = c - (mixKey + index);
            decodedChars[index] = (char) charValue;
        }
        return new String(decodedChars);
    }

    public static String decodeOffset127(String encoded, byte c, int key) {
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        for (char ch : encoded.toCharArray()) {
            index++;
            decodedChars[index] = (char) (ch - (127 + index));
        }
        return new String(decodedChars);
    }

    public static String decodeOffset127Alt(String encoded, byte c, int key) {
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        for (char ch : encoded.toCharArray()) {
            index++;
            decodedChars[index] = (char) (ch - (127 + index));
        }
        return new String(decodedChars);
    }

    public static String decodeOffset1212(String encoded, byte c, int key) {
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        for (char ch : encoded.toCharArray()) {
            index++;
            decodedChars[index] = (char) (ch - (1212 + index));
        }
        return new String(decodedChars);
    }

    public static String decodeOffset949(String encoded, byte c, int key) {
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        for (char ch : encoded.toCharArray()) {
            index++;
            decodedChars[index] = (char) (ch - (949 + index));
        }
        return new String(decodedChars);
    }

    public static String decodeOffset1212Alt(String encoded, byte c, int key) {
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        for (char ch : encoded.toCharArray()) {
            index++;
            decodedChars[index] = (char) (ch - (1212 + index));
        }
        return new String(decodedChars);
    }

    public static String decodeOffset949Alt(String encoded, byte c, int key) {
        char[] decodedChars = new char[encoded.length()];
        int index = -1;
        for (char ch : encoded.toCharArray()) {
            index++;
            decodedChars[index] = (char) (ch - (949 + index));
        }
        return new String(decodedChars);
    }
}
