package com.prisarel.login;

/**
 * Index-shifting string decoders.
 */
public final class ByteProbeG {

    /**
     * Subtracts (949 + index) from each character.
     */
    public static String decodeOffset949(String input, byte seed, int check) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (949 + i));
        }
        return new String(chars);
    }

    /**
     * Subtracts (127 + index) from each character.
     */
    public static String decodeOffset127(String input, byte seed, int check) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (127 + i));
        }
        return new String(chars);
    }

    /**
     * Subtracts (1212 + index) from each character.
     */
    public static String decodeOffset1212(String input, byte seed, int check) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (1212 + i));
        }
        return new String(chars);
    }

    /**
     * Subtracts (127 + index) from each character.
     */
    public static String decodeOffset127Alt(String input, byte seed, int check) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (127 + i));
        }
        return new String(chars);
    }

    /**
     * Subtracts (index + |seed + caller class name length + hash|) from each character;
     * returns null if the method name hash does not match the check value.
     */
    public static String decodeByStackHash(String input, byte seed, int check) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack[1].getMethodName().hashCode() != check) return null;
        StackTraceElement caller = stack[2];
        long seedValue = seed + (long) (caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode());
        char[] chars = new char[input.length()];
        int i = -1;
        long absSeed = seedValue < 0 ? -seedValue : seedValue;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (i + absSeed));
        }
        return new String(chars);
    }

    /**
     * Subtracts (949 + index) from each character.
     */
    public static String decodeOffset949Alt(String input, byte seed, int check) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (949 + i));
        }
        return new String(chars);
    }

    /**
     * Subtracts (1212 + index) from each character.
     */
    public static String decodeOffset1212Alt(String input, byte seed, int check) {
        char[] chars = new char[input.length()];
        int i = -1;
        for (char c : input.toCharArray()) {
            chars[++i] = (char) (c - (1212 + i));
        }
        return new String(chars);
    }
}
