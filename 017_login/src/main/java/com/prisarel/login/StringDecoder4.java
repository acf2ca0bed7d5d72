/*
 * Decodes strings by subtracting a shift from each character, where the shift is a base plus the
 * character's index. In most methods the base is a fixed 127, 949 or 1212, so the result depends
 * only on the input. decodeStackKeyed instead takes its base from the key and the calling class
 * name. It returns null unless the hash of the method name in stack frame 1 equals expectedHash.
 */
package com.prisarel.login;

public final class StringDecoder4 {
    /**
     * Subtracts 127 + index from each char. For example, a char of value 200 at index 2 becomes
     * 200 - 129 = 71. Empty input gives an empty string.
     */
    public static String decodeOffset127(String input, byte key, int expectedHash) {
        char[] chars = new char[input.length()];
        int index = -1;
        for (char ch : input.toCharArray()) {
            index++;
            int shift = 127 + index;
            // The char cast keeps the low 16 bits, so a value below the shift wraps: 5 - 127
            // becomes 65414.
            chars[index] = (char) (ch - shift);
        }
        return new String(chars);
    }

    /**
     * Same scheme with base 949. For example, a char of value 1000 at index 1 becomes 1000 - 950 =
     * 50.
     */
    public static String decodeOffset949(String input, byte key, int expectedHash) {
        char[] chars = new char[input.length()];
        int index = -1;
        for (char ch : input.toCharArray()) {
            index++;
            int shift = 949 + index;
            chars[index] = (char) (ch - shift);
        }
        return new String(chars);
    }

    public static String decodeStackKeyed(String input, byte key, int expectedHash) {
        long combinedKey;
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        // Frame 1 is the method name being checked against expectedHash; on a mismatch no decoding
        // happens and null is returned.
        if (stack[1].getMethodName().hashCode() != expectedHash) {
            return null;
        }

        // the shift depends on the calling class name
        StackTraceElement caller = stack[2];
        String className = caller.getClassName();

        combinedKey = key;
        // The base is the key plus the class name's length and String hash. For example, key 5,
        // length 10 and hash 100 give 115.
        combinedKey += (long) (className.length() + (className != null ? className : "").hashCode());

        char[] chars = new char[input.length()];
        int loopIndex = -1;
        // Taking the absolute value keeps the shift non-negative before the index is added.
        long abs = combinedKey < 0 ? -combinedKey : combinedKey;
        for (char ch : input.toCharArray()) {
            loopIndex++;
            combinedKey = abs + loopIndex;
            // The int cast keeps the low 32 bits and the char cast the low 16, so a large shift
            // wraps modulo 65536.
            chars[loopIndex] = (char) (ch - (int) combinedKey);
        }
        return new String(chars);
    }

    /**
     * Same result as decodeOffset949 for any input.
     */
    public static String decodeOffset949Block(String input, byte key, int expectedHash) {
        char[] chars = new char[input.length()];
        int index = -1;
        for (char ch : input.toCharArray()) {
            index++;
            int shift = 949 + index;
            chars[index] = (char) (ch - shift);
        }
        return new String(chars);
    }

    /**
     * Base 1212 plus index. For example, a char of value 1300 at index 0 becomes 88.
     */
    public static String decodeOffset1212(String input, byte key, int expectedHash) {
        char[] chars = new char[input.length()];
        int index = -1;
        for (char ch : input.toCharArray()) {
            index++;
            int shift = 1212 + index;
            chars[index] = (char) (ch - shift);
        }
        return new String(chars);
    }

    /**
     * Same result as decodeOffset1212 for any input.
     */
    public static String decodeOffset1212Block(String input, byte key, int expectedHash) {
        char[] chars = new char[input.length()];
        int index = -1;
        for (char ch : input.toCharArray()) {
            index++;
            int shift = 1212 + index;
            chars[index] = (char) (ch - shift);
        }
        return new String(chars);
    }

    /**
     * Same result as decodeOffset127 for any input.
     */
    public static String decodeOffset127Block(String input, byte key, int expectedHash) {
        char[] chars = new char[input.length()];
        int index = -1;
        for (char ch : input.toCharArray()) {
            index++;
            int shift = 127 + index;
            chars[index] = (char) (ch - shift);
        }
        return new String(chars);
    }
}
