/*
 * Reverses a position-dependent character shift: each output char is the input char minus its
 * index plus a key, cut to 16 bits by the cast. One variant builds its key from the calling class
 * and first checks a hash of its own method name; the other six use a fixed key of 127, 949 or
 * 1212 and read only the input text.
 */
package com.prisarel.login;

public final class ArrayCipher {
    
    /**
     * Returns null when the hash of frame 1's method name differs from expectedHash; otherwise
     * decodes str with a key built from b and the class name in frame 2.
     */
    public static String decodeWithCallerCheck(final String str, final byte b, final int expectedHash) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace[1].getMethodName().hashCode() != expectedHash) {
            return null;
        }
        final StackTraceElement stackTraceElement = stackTrace[2];
        // The class-name length and hash are summed as ints, so that sum can wrap before it is
        // widened and added to b.
        long length = (long) b + (stackTraceElement.getClassName().length() + ((stackTraceElement.getClassName() != null) ? stackTraceElement.getClassName() : "").hashCode());
        final char[] array = new char[str.length()];
        int n = -1;
        // A negative key is flipped so the subtracted shift is never negative.
        if (length < 0L) {
            length = -length;
        }
        for (final char c : str.toCharArray()) {
            ++n;
            // Chars below the shift wrap: with key 5, char 3 at index 0 gives -2, which the cast
            // turns into 65534.
            final long n2 = c - (n + length);
            array[n] = (char)n2;
        }
        return new String(array);
    }
    
    /**
     * Subtracts 127 plus the index from each char, so chars 200 and 200 become 73 and 72; an empty
     * string yields an empty string.
     */
    public static String shiftBack127(final String str, final byte b, final int expectedHash) {
        final char[] array = new char[str.length()];
        int n = -1;
        for (final char c : str.toCharArray()) {
            ++n;
            final long n2 = c - (127L + n);
            array[n] = (char)n2;
        }
        return new String(array);
    }
    
    /**
     * Same loop with a base shift of 949: char 1000 at index 2 becomes 49.
     */
    public static String shiftBack949(final String str, final byte b, final int expectedHash) {
        final char[] array = new char[str.length()];
        int n = -1;
        for (final char c : str.toCharArray()) {
            ++n;
            final long n2 = c - (949L + n);
            array[n] = (char)n2;
        }
        return new String(array);
    }
    
    /**
     * Same loop with a base shift of 1212: char 1300 at index 0 becomes 88.
     */
    public static String shiftBack1212(final String str, final byte b, final int expectedHash) {
        final char[] array = new char[str.length()];
        int n = -1;
        for (final char c : str.toCharArray()) {
            ++n;
            final long n2 = c - (1212L + n);
            array[n] = (char)n2;
        }
        return new String(array);
    }
    
    /**
     * Same mapping as shiftBack949.
     */
    public static String shiftBack949Alt(final String str, final byte b, final int expectedHash) {
        final char[] array = new char[str.length()];
        int n = -1;
        for (final char c : str.toCharArray()) {
            ++n;
            final long n2 = c - (949L + n);
            array[n] = (char)n2;
        }
        return new String(array);
    }
    
    /**
     * Same mapping as shiftBack1212.
     */
    public static String shiftBack1212Alt(final String str, final byte b, final int expectedHash) {
        final char[] array = new char[str.length()];
        int n = -1;
        for (final char c : str.toCharArray()) {
            ++n;
            final long n2 = c - (1212L + n);
            array[n] = (char)n2;
        }
        return new String(array);
    }
    
    /**
     * Same mapping as shiftBack127.
     */
    public static String shiftBack127Alt(final String str, final byte b, final int expectedHash) {
        final char[] array = new char[str.length()];
        int n = -1;
        for (final char c : str.toCharArray()) {
            ++n;
            final long n2 = c - (127L + n);
            array[n] = (char)n2;
        }
        return new String(array);
    }
}
