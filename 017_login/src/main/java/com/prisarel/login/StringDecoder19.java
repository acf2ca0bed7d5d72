/*
 * Static decoders that map each character through a per-index shift and keep the input length.
 * Most subtract 949, 127 or 1212 plus the index and ignore seed and callerHash. B decodes only
 * when callerHash equals the hash of its own method name, and otherwise returns null.
 */
package com.prisarel.login;

public final class StringDecoder19 {

    /**
     * Character values below 949 plus the index wrap around, for example 900 at index 0 becomes
     * 65487.
     */
    public static String decodeShift949(String encoded, byte seed, int callerHash) {
        char[] out = new char[encoded.length()];
        int i = -1;
        for (char c : encoded.toCharArray()) {
            out[++i] = (char) (c - (949 + i));
        }
        return new String(out);
    }

    public static String decodeShift949Alt(String encoded, byte seed, int callerHash) {
        char[] out = new char[encoded.length()];
        int i = -1;
        for (char c : encoded.toCharArray()) {
            out[++i] = (char) (c - (949 + i));
        }
        return new String(out);
    }

    // only decodes when callerHash matches the hash of this method's own name
    public static String B(String encoded, byte seed, int callerHash) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace[1].getMethodName().hashCode() != callerHash) {
            return null;
        }
        // The shift is the seed plus the caller class name's length and hash code, taken as an
        // absolute value.
        StackTraceElement ste = trace[2];
        long offset = seed;
        String cls = ste.getClassName();
        offset += cls.length() + (cls != null ? cls : "").hashCode();
        char[] out = new char[encoded.length()];
        int i = -1;
        long key = offset < 0 ? -offset : offset;

        for (char c : encoded.toCharArray()) {
            // Each later character is shifted one further than the last, for example with a key of
            // 10 the index 3 character drops by 13.
            out[++i] = (char) (c - (i + key));
        }
        return new String(out);
    }

    public static String decodeShift127Alt(String encoded, byte seed, int callerHash) {
        char[] out = new char[encoded.length()];
        int i = -1;
        for (char c : encoded.toCharArray()) {
            out[++i] = (char) (c - (127 + i));
        }
        return new String(out);
    }

    public static String decodeShift1212(String encoded, byte seed, int callerHash) {
        char[] out = new char[encoded.length()];
        int i = -1;
        for (char c : encoded.toCharArray()) {
            out[++i] = (char) (c - (1212 + i));
        }
        return new String(out);
    }

    public static String decodeShift1212Alt(String encoded, byte seed, int callerHash) {
        char[] out = new char[encoded.length()];
        int i = -1;
        for (char c : encoded.toCharArray()) {
            out[++i] = (char) (c - (1212 + i));
        }
        return new String(out);
    }

    public static String decodeShift127(String encoded, byte seed, int callerHash) {
        char[] out = new char[encoded.length()];
        int i = -1;
        for (char c : encoded.toCharArray()) {
            out[++i] = (char) (c - (127 + i));
        }
        return new String(out);
    }
}
