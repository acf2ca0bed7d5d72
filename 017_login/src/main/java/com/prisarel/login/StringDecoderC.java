/*
 * Recovers text by subtracting base + i from the char at index i, with base fixed at 949, 1212 or
 * 127, or computed from k1 and the calling class's name in decodeWithCaller. Each Alt method
 * repeats its partner's arithmetic exactly, and the fixed-base methods ignore k1 and k2. Every
 * result that isn't null has one char per input char.
 */
package com.prisarel.login;

public final class StringDecoderC {
    public static String decodeLow(String encoded, byte k1, int k2) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            index++;
            // For example a char of value 1000 at index 2 becomes 1000 - 951 = 49; a value below
            // the offset wraps around through the char cast.
            decoded[index] = (char)(c - (949 + index));
        }
        return new String(decoded);
    }

    public static String decodeLowAlt(String encoded, byte k1, int k2) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            index++;
            decoded[index] = (char)(c - (949 + index));
        }
        return new String(decoded);
    }

    public static String decodeHigh(String encoded, byte k1, int k2) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            index++;
            decoded[index] = (char)(c - (1212 + index));
        }
        return new String(decoded);
    }

    public static String decodeHighAlt(String encoded, byte k1, int k2) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            index++;
            decoded[index] = (char)(c - (1212 + index));
        }
        return new String(decoded);
    }

    public static String decodeBase(String encoded, byte k1, int k2) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            index++;
            decoded[index] = (char)(c - (127 + index));
        }
        return new String(decoded);
    }

    public static String decodeWithCaller(String encoded, byte k1, int nameHashCheck) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Only decodes when the hash of this method's own name matches
        if (trace[1].getMethodName().hashCode() != nameHashCheck) {
            // A mismatch yields null rather than an exception, so callers must check the result.
            return null;
        }
        else {
            // The key is derived from the calling class name
            StackTraceElement caller = trace[2];
            long offset = k1;
            String name = caller.getClassName();
            String classNameStr = (name != null) ? name : "";
            int len = caller.getClassName().length();
            // Moving a call into another class changes this offset and so the output; with k1 = 5,
            // length 10 and hash -100 the offset is -85.
            offset += len + classNameStr.hashCode();

            char[] decoded = new char[encoded.length()];
            int index = -1;

            // Negative offsets are flipped, so -85 becomes 85 and index 0 subtracts 85.
            long posOffset = offset < 0 ? -offset : offset;

            for (char c : encoded.toCharArray()) {
                index++;
                long k = posOffset + index;
                long val = c - k;
                // Only the low 16 bits of the long difference survive the cast, so results wrap
                // modulo 65536.
                decoded[index] = (char) val;
            }
            return new String(decoded);
        }
    }

    public static String decodeBaseAlt(String encoded, byte k1, int k2) {
        char[] decoded = new char[encoded.length()];
        int index = -1;
        for (char c : encoded.toCharArray()) {
            index++;
            decoded[index] = (char)(c - (127 + index));
        }
        return new String(decoded);
    }
}
