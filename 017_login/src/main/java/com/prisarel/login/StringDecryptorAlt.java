/*
 * Undoes a shift on each character by subtracting its index plus an offset, either fixed at 127,
 * 949 or 1212, or derived from the caller. The fixed variants ignore seed and methodHash.
 * decryptStackSalted yields null unless the name of the method in stack frame 1 hashes to
 * methodHash, then builds its offset from the seed and the class name in frame 2.
 */
package com.prisarel.login;

public final class StringDecryptorAlt {


    /**
     * Character 300 at index 0 becomes 300 - 127 = 173; seed and methodHash play no part.
     */
    public static String decryptShift127(String input, byte seed, int methodHash) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            i++;
            // Values below zero wrap modulo 65536 through the char cast.
            chars[i] = (char)(c - (i + 127));
        }
        return new String(chars);
    }



    /**
     * Character 960 at index 2 becomes 960 - 951 = 9.
     */
    public static String decryptShift949(String input, byte seed, int methodHash) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            i++;
            chars[i] = (char)(c - (i + 949));
        }
        return new String(chars);
    }

    // Only decodes when called from the method whose name hashes to methodHash; the shift depends on the caller's class.
    public static String decryptStackSalted(String input, byte seed, int methodHash) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack[1].getMethodName().hashCode() != methodHash)
            return null;
        StackTraceElement caller = stack[2];
        // Seed -3 with a name of length 4 hashing to 20 gives -3 + 4 + 20 = 21.
        long offset = seed + (long) (caller.getClassName().length() + ((caller.getClassName() != null) ? caller.getClassName() : "").hashCode());
        char[] chars = new char[input.length()];
        int i = -1;
        // Negating a negative sum keeps every shift downward, so seeds of opposite sign can give
        // the same offset.
        if (offset < 0L)
            offset = -offset;
        for (char c : input.toCharArray()) {
            i++;
            // With offset 21, character 90 at index 1 becomes 90 - 22 = 68.
            long value = c - (i + offset);
            chars[i] = (char)(int)value;
        }
        return new String(chars);
    }

    /**
     * Character 1250 at index 5 becomes 1250 - 1217 = 33.
     */
    public static String decryptShift1212(String input, byte seed, int methodHash) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            i++;
            chars[i] = (char)(c - (i + 1212));
        }
        return new String(chars);
    }

    /**
     * Same arithmetic as decryptShift949.
     */
    public static String decryptShift949Copy(String input, byte seed, int methodHash) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            i++;
            chars[i] = (char)(c - (i + 949));
        }
        return new String(chars);
    }

    /**
     * Same arithmetic as decryptShift127; empty input gives an empty string.
     */
    public static String decryptShift127Copy(String input, byte seed, int methodHash) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            i++;
            chars[i] = (char)(c - (i + 127));
        }
        return new String(chars);
    }

    /**
     * Same arithmetic as decryptShift1212.
     */
    public static String decryptShift1212Copy(String input, byte seed, int methodHash) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            i++;
            chars[i] = (char)(c - (i + 1212));
        }
        return new String(chars);
    }
}
