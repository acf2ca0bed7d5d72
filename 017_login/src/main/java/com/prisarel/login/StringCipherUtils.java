/*
 * Undoes per-position character shifts: each output character is the input minus a base amount
 * minus its index, so output length always equals input length. One method takes its base from the
 * calling class's name and first checks its own method name against an id. The others use a fixed
 * base of 127, 949 or 1212 and ignore initialKey and expectedId. Each Offset variant gives the
 * same result as its plain counterpart.
 */
package com.prisarel.login;

public final class StringCipherUtils {

    /**
     * Returns null unless the hash of the method name at stack[1] equals expectedId.
     */
    public static String decryptWithCallerKey(String content, byte initialKey, int expectedId) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack[1].getMethodName().hashCode() != expectedId) {
            return null;
        }

        StackTraceElement caller = stack[2];
        // stack[2] is the caller, so the same content decodes differently depending on which class
        // calls this method.
        long key = initialKey + (long) ((caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode()));

        char[] chars = new char[content.length()];
        int b = -1;
        // The int sum cast to long plus a byte can never reach Long.MIN_VALUE, so the shift is
        // always non-negative.
        long shiftBy = (key < 0 ? -key : key);
        for (char a : content.toCharArray()) {
            b++;
            long shift = b + shiftBy;
            long subtractMe = a - shift;
            // Narrowing the long difference to char wraps results modulo 65536 instead of
            // producing negatives.
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

    public static String unshiftCharsBy1212(String content, byte initialKey, int expectedId) {
        char[] chars = new char[content.length()];
        int b = -1;
        for (char a : content.toCharArray()) {
            b++;
            // The int difference wraps when cast to char. For example, 'A' (65) at index 0 gives
            // 65 - 1212 + 65536 = 64389.
            int shiftBy = b + 1212;
            int subtractMe = a - shiftBy;
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

    public static String unshiftCharsBy127(String content, byte initialKey, int expectedId) {
        char[] chars = new char[content.length()];
        int b = -1;
        for (char a : content.toCharArray()) {
            b++;
            // Example: input characters 200 and 201 give 200 - 127 = 73 and 201 - 128 = 73.
            int shiftBy = b + 127;
            int subtractMe = a - shiftBy;
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

    public static String unshiftCharsByOffset127(String content, byte initialKey, int expectedId) {
        char[] chars = new char[content.length()];
        int b = -1;
        for (char a : content.toCharArray()) {
            b++;
            int shiftBy = b + 127;
            int subtractMe = a - shiftBy;
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

    public static String unshiftCharsBy949(String content, byte initialKey, int expectedId) {
        char[] chars = new char[content.length()];
        int b = -1;
        for (char a : content.toCharArray()) {
            b++;
            // Same scheme with base 949, so index 2 subtracts 951.
            int shiftBy = b + 949;
            int subtractMe = a - shiftBy;
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

    public static String unshiftCharsByOffset949(String content, byte initialKey, int expectedId) {
        char[] chars = new char[content.length()];
        int b = -1;
        for (char a : content.toCharArray()) {
            b++;
            int shiftBy = b + 949;
            int subtractMe = a - shiftBy;
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

    public static String unshiftCharsByOffset1212(String content, byte initialKey, int expectedId) {
        char[] chars = new char[content.length()];
        int b = -1;
        for (char a : content.toCharArray()) {
            b++;
            int shiftBy = b + 1212;
            int subtractMe = a - shiftBy;
            char decrypted = (char) subtractMe;
            chars[b] = decrypted;
        }
        return new String(chars);
    }

}
