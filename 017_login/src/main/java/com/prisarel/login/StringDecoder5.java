package com.prisarel.login;

public final class StringDecoder5 {
    /**
     * Each char is shifted down by 1212 plus its index, so index 2 subtracts 1214.
     */
    public static String decodeOffset1212(String s, byte b, int ref) {
        char[] x = new char[s.length()];
        int i = -1; // will be immediately incremented to 0
        // The char cast wraps the difference into 0..65535, so underflow never throws.
        for (char c : s.toCharArray()) x[++i] = (char) (c - (1212 + i));
        return new String(x);
    }

    public static String decodeOffset949(String s, byte b, int ref) {
        char[] x = new char[s.length()];
        int i = -1;
        for (char c : s.toCharArray()) x[++i] = (char) (c - (949 + i));
        return new String(x);
    }

    public static String decodeOffset949Alt(String s, byte b, int ref) {
        char[] x = new char[s.length()];
        int i = -1;
        for (char c : s.toCharArray()) { i++; x[i] = (char) (c - (949 + i)); }
        return new String(x);
    }

    /**
     * Decodes a string whose key depends on the calling class.
     * NOTE: the method name has to stay the same, since its hash is compared with methodHash.
     */
    public static String B(String s, byte b, int methodHash) {
        // Returns null when the hash of this method's own name does not match.
        StackTraceElement[] stackFrames = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace itself and index 1 is this method, so renaming B changes the
        // hash and makes every call return null.
        if (stackFrames[1].getMethodName().hashCode() != methodHash) return null;
        // The caller's class name is part of the key
        StackTraceElement fromClass = stackFrames[2];
        long salt = b;
        // The salt is b plus the caller's class name length plus its hashCode, and the hashCode
        // may be negative.
        salt += (fromClass.getClassName().length() + (fromClass.getClassName() != null ? fromClass.getClassName() : "").hashCode());
        char[] x = new char[s.length()];
        int i = -1;
        long positiveSalt = salt < 0 ? -salt : salt;
        for (char c : s.toCharArray()) {
            i++;
            // Using long arithmetic.
            long newChar = c - (i + positiveSalt);
            // Only the low 16 bits of the long result are kept.
            x[i] = (char) newChar;
        }
        return new String(x);
    }

    public static String decodeOffset127(String s, byte b, int ref) {
        char[] x = new char[s.length()];
        int i = -1;
        for (char c : s.toCharArray()) x[++i] = (char) (c - (127 + i));
        return new String(x);
    }

    public static String decodeOffset127Alt(String s, byte b, int ref) {
        char[] x = new char[s.length()];
        int i = -1;
        for (char c : s.toCharArray()) { i++; x[i] = (char) (c - (127 + i)); }
        return new String(x);
    }

    public static String decodeOffset1212Alt(String s, byte b, int ref) {
        char[] x = new char[s.length()];
        int i = -1;
        for (char c : s.toCharArray()) { i++; x[i] = (char) (c - (1212 + i)); }
        return new String(x);
    }
}
