/*
 * Turns an encoded string back into text by subtracting a growing offset from each char: the char
 * at index i loses base + i. The base is fixed at 1212, 949 or 127 in each method, or computed
 * from k1 and the calling class's name in decodeWithCaller. Each result except a null from
 * decodeWithCaller has one char per input char. An empty input gives an empty string, and the
 * fixed-base methods ignore k1 and k2.
 */
package com.prisarel.login;

public final class ByteProbeH {
    /**
     * Each Alt method repeats its partner's arithmetic, so both give the same output for the same
     * input; for example a char of value 1300 at index 1 becomes 1300 - 1213 = 87.
     */
    public static String decodeHigh(String encoded, byte k1, int k2) {
        char[] chars = new char[encoded.length()];
        int idx = -1;
        for (char originalChar : encoded.toCharArray()) {
            idx++;
            chars[idx] = (char)(originalChar - (1212 + idx));
        }
        return new String(chars);
    }

    public static String decodeHighAlt(String encoded, byte k1, int k2) {
        char[] chars = new char[encoded.length()];
        int idx = -1;
        for (char originalChar : encoded.toCharArray()) {
            idx++;
            chars[idx] = (char)(originalChar - (1212 + idx));
        }
        return new String(chars);
    }

    public static String decodeLow(String encoded, byte k1, int k2) {
        char[] chars = new char[encoded.length()];
        int idx = -1;
        for (char originalChar : encoded.toCharArray()) {
            idx++;
            chars[idx] = (char)(originalChar - (949 + idx));
        }
        return new String(chars);
    }

    public static String decodeLowAlt(String encoded, byte k1, int k2) {
        char[] chars = new char[encoded.length()];
        int idx = -1;
        for (char originalChar : encoded.toCharArray()) {
            idx++;
            chars[idx] = (char)(originalChar - (949 + idx));
        }
        return new String(chars);
    }

    public static String decodeBase(String encoded, byte k1, int k2) {
        char[] chars = new char[encoded.length()];
        int idx = -1;
        for (char originalChar : encoded.toCharArray()) {
            idx++;
            // The cast keeps only the low 16 bits, so a char below the offset wraps around: 'A'
            // (65) at index 0 gives 65 - 127 = -62, stored as 65474.
            chars[idx] = (char)(originalChar - (127 + idx));
        }
        return new String(chars);
    }

    public static String decodeWithCaller(String encoded, byte k1, int nameHashCheck) {
        // When nameHashCheck doesn't match, callers get null rather than an exception, so they
        // must check the result before using it.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Only decodes when the hash of this method's own name matches
        if (stack[1].getMethodName().hashCode() != nameHashCheck) return null;

        // The key is derived from the calling class name
        StackTraceElement caller = stack[2];
        String cName = (caller.getClassName() != null) ? caller.getClassName() : "";
        // Because the key sums k1, the class-name length and its hash, the same input decodes
        // differently when called from another class; for k1 = 5, length 10 and hash -100, the key
        // is -85.
        long key = k1 + (long) (caller.getClassName().length() + cName.hashCode());

        char[] chars = new char[encoded.length()];
        int idx = -1;
        // A negative key is flipped, so -85 becomes 85; a char of value 200 at index 1 then gives
        // 200 - 86 = 114.
        long baseKey = (key < 0) ? -key : key;

        for (char originalChar : encoded.toCharArray()) {
            idx++;
            chars[idx] = (char)(originalChar - (baseKey + idx));
        }
        return new String(chars);
    }

    public static String decodeBaseAlt(String encoded, byte k1, int k2) {
        char[] chars = new char[encoded.length()];
        int idx = -1;
        for (char originalChar : encoded.toCharArray()) {
            idx++;
            chars[idx] = (char)(originalChar - (127 + idx));
        }
        return new String(chars);
    }
}
