/*
 * Six of the seven methods ignore key and code and differ only in their base: 127, 949 or 1212,
 * each used by two methods. decodeByCaller computes its base from the key and the calling class
 * name instead. Every method returns a string as long as its input.
 */
package com.prisarel.login;

/**
 * Reverses a per-character shift: each char is lowered by a base offset plus its index.
 */
public final class StringDecoder {

    public static String decodeWideA(String s, byte key, int code) {
        char[] chars = new char[s.length()];
        // c starts at -1 and is pre-incremented as the array index before the right side is
        // evaluated, so index 0 subtracts 949, index 1 subtracts 950, and so on.
        int c = -1;
        for (char a : s.toCharArray()) {
          // The (char) cast wraps modulo 65536, so an input char smaller than the offset gives a
          // high char instead of an error.
          chars[++c] = (char) (a - (c + 949));
        }
        return new String(chars);
    }

    public static String decodeAsciiA(String s, byte key, int code) {
        char[] chars = new char[s.length()];
        int c = -1;
        for (char a : s.toCharArray()) {
            // The same pattern with base 127: index 2 subtracts 129.
            chars[++c] = (char) (a - (c + 127));
        }
        return new String(chars);
    }

    /**
     * Derives the shift from the key and the calling class name; returns null
     * unless the hash of this method's own name matches code.
     */
    public static String decodeByCaller(String s, byte key, int code) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements[1].getMethodName().hashCode() != code) return null;
        // Frame 0 is getStackTrace itself and frame 1 is this method, so frame 2 is the method
        // that called it, and the shift depends on that class.
        StackTraceElement caller = elements[2];
        long k = key;
        k += caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode();
        char[] chars = new char[s.length()];
        int c = -1;
        // A negative sum is negated so the shift is non-negative; the long difference is then cut
        // to its low 16 bits by the cast.
        k = k < 0 ? -k : k;
        for (char a : s.toCharArray()) {
            //noinspection UnnecessaryLocalVariable
            long b = c + 1 + k;
            chars[++c] = (char) (a - b);
        }
        return new String(chars);
    }

    public static String decodeHighA(String s, byte key, int code) {
        char[] chars = new char[s.length()];
        int c = -1;
        for (char a : s.toCharArray()) {
            // Base 1212: index 0 subtracts 1212 and index 1 subtracts 1213.
            chars[++c] = (char) (a - (c + 1212));
        }
        return new String(chars);
    }

    public static String decodeAsciiB(String s, byte key, int code) {
        char[] chars = new char[s.length()];
        int c = -1;
        for (char a : s.toCharArray()) {
            // Same arithmetic as decodeAsciiA.
            chars[++c] = (char) (a - (c + 127));
        }
        return new String(chars);
    }

    public static String decodeHighB(String s, byte key, int code) {
        char[] chars = new char[s.length()];
        int c = -1;
        for (char a : s.toCharArray()) {
            // Same arithmetic as decodeHighA.
            chars[++c] = (char) (a - (c + 1212));
        }
        return new String(chars);
    }

    public static String decodeWideB(String s, byte key, int code) {
        char[] chars = new char[s.length()];
        int c = -1;
        for (char a : s.toCharArray()) {
            // Same arithmetic as decodeWideA.
            chars[++c] = (char) (a - (c + 949));
        }
        return new String(chars);
    }
}
