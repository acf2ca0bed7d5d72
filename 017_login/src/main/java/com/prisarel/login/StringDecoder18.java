/*
 * Rebuilds strings by subtracting a base plus the character's position from each char. The
 * fixed-base methods use 1212, 949 or 127 and ignore key and mask, while decodeByCaller derives
 * its base from key and the calling class.
 */
package com.prisarel.login;

public final class StringDecoder18 {

    public static String shiftDecode1212(String encoded, byte key, int mask) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            // With base 1212, index 0 loses 1212 and index 1 loses 1213, so the shift grows by one
            // per character; an empty input gives an empty string.
            decoded[++index] = (char) (c - (1212 + index));
        }
        return new String(decoded);
    }

    public static String decodeByCaller(String encoded, byte key, int methodHash) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // stackTrace[1] is this method, stackTrace[2] is its caller
        int callerStackIndex = 1;
        // Returns null unless the name of the method at stack index 1 hashes to methodHash.
        if (stackTrace[callerStackIndex].getMethodName().hashCode() != methodHash) return null;

        StackTraceElement caller = stackTrace[callerStackIndex + 1];
        long offset = key;
        String className = caller.getClassName();
        // The offset adds the caller's class name length and hashCode to key, so the same input
        // decodes differently for each calling class.
        offset += className.length() + ((className != null) ? className : "").hashCode();

        char[] result = new char[encoded.length()];
        int index = -1;
        // Long arithmetic keeps the sum and its absolute value from overflowing, since key, length
        // and hashCode each lie within int range.
        long absOffset = (offset < 0) ? -offset : offset;
        for (char c : encoded.toCharArray()) {
            index++;
            long shifted = c - (index + absOffset);
            // The cast keeps the low 16 bits, so a negative difference wraps around modulo 65536.
            result[index] = (char) shifted;
        }

        return new String(result);
    }

    public static String shiftDecode1212Alt(String encoded, byte key, int mask) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            decoded[++index] = (char) (c - (1212 + index));
        }
        return new String(decoded);
    }

    public static String shiftDecode949(String encoded, byte key, int mask) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            decoded[++index] = (char) (c - (949 + index));
        }
        return new String(decoded);
    }

    public static String shiftDecode127(String encoded, byte key, int mask) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            decoded[++index] = (char) (c - (127 + index));
        }
        return new String(decoded);
    }

    public static String shiftDecode127Alt(String encoded, byte key, int mask) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray())
            decoded[++index] = (char) (c - (127 + index));
        return new String(decoded);
    }

    public static String shiftDecode949Alt(String encoded, byte key, int mask) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) 
            decoded[++index] = (char) (c - (949 + index));
        return new String(decoded);
    }

}
