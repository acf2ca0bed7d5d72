/*
 * Decodes strings by moving each character down by a base plus its position in the string. The
 * bases are 127, 1212 and 949, and each base has two methods with identical bodies. In those
 * fixed-base methods the byte and int parameters are not read. One method instead builds the shift
 * from the calling frame's class name, and it refuses to decode when a stack frame's method name
 * does not hash to the expected value.
 */
package com.prisarel.login;

public final class StringDecoder17 {

    public static String decodeCharsMinus127(String name, byte offset, int hash) {
        char[] chars = new char[name.length()];
        int index = -1;
        for (char c : name.toCharArray()) {
            ++index;
            // Example: a character 200 at index 2 becomes 200 - (127 + 2) = 71; a result below
            // zero wraps around in the char cast.
            chars[index] = (char) (c - (127 + index));
        }
        return new String(chars);
    }

    public static String decodeCharsMinus1212(String name, byte unusedParam1, int unusedParam2) {
        char[] chars = new char[name.length()];
        int index = -1;
        for (char c : name.toCharArray()) {
            ++index;
            chars[index] = (char) (c - (1212 + index));
        }
        return new String(chars);
    }

    public static String decodeWithCallerHash(String name, byte offset, int expectedHash) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Returns null when the method name at stack[1] does not hash to expectedHash, so the
        // result depends on the call stack.
        if (stack[1].getMethodName().hashCode() != expectedHash) return null;

        StackTraceElement caller = stack[2];
        long key = offset;
        String className = caller.getClassName();
        // length and hash are summed as int before widening
        key += (long) (caller.getClassName().length() + (className != null ? className : "").hashCode());

        char[] chars = new char[name.length()];
        int index = -1;
        // Only the size of the key counts, so a key of -5 gives the same shift as 5.
        long absKey = key < 0 ? -key : key;
        for (char c : name.toCharArray()) {
            ++index;
            long value = c - (index + absKey);
            // The cast keeps the low 16 bits: 65 at index 0 with absKey 70 gives -5, which becomes
            // 65531.
            chars[index] = (char) value;
        }
        return new String(chars);
    }

    public static String decodeLegacyCharsMinus1212(String name, byte unusedParam1, int unusedParam2) {
        char[] chars = new char[name.length()];
        int index = -1;
        for (char c : name.toCharArray()) {
            ++index;
            chars[index] = (char) (c - (1212 + index));
        }
        return new String(chars);
    }

    public static String decodeLegacyCharsMinus127(String name, byte offset, int hash) {
        char[] chars = new char[name.length()];
        int index = -1;
        for (char c : name.toCharArray()) {
            ++index;
            chars[index] = (char) (c - (127 + index));
        }
        return new String(chars);
    }

    public static String decodeCharsMinus949(String name, byte offset, int hash) {
        char[] chars = new char[name.length()];
        int index = -1;
        for (char c : name.toCharArray()) {
            ++index;
            chars[index] = (char) (c - (949 + index));
        }
        return new String(chars);
    }

    public static String decodeLegacyCharsMinus949(String name, byte offset, int hash) {
        char[] chars = new char[name.length()];
        int index = -1;
        for (char c : name.toCharArray()) {
            ++index;
            chars[index] = (char) (c - (949 + index));
        }
        return new String(chars);
    }
}
