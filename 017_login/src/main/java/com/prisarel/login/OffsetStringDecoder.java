package com.prisarel.login;

// Decodes strings by subtracting a position-dependent offset from each character.
public final class OffsetStringDecoder {

    /**
     * Subtracts 1212 + i from char i, so index 3 subtracts 1215; x and y are ignored.
     */
    public static String decodeOffset1212(String offset, byte x, int y) {
        char[] toReturn = new char[offset.length()];
        int index = -1;
        for (final char ch : offset.toCharArray()) {
            index++;
            // The char cast keeps only the low 16 bits, so negative differences wrap around.
            toReturn[index] = (char)(ch - (1212 + index));
        }
        return new String(toReturn);
    }

    /**
     * Same scheme with base 949; x and y are ignored.
     */
    public static String decodeOffset949(String offset, byte x, int y) {
        char[] toReturn = new char[offset.length()];
        int index = -1;
        for (final char ch : offset.toCharArray()) {
            index++;
            toReturn[index] = (char)(ch - (949 + index));
        }
        return new String(toReturn);
    }

    // The offset depends on the calling class; returns null unless y matches the hash of this method's name.
    public static String B(String offset, byte x, int y) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Frame 0 is getStackTrace, frame 1 this method and frame 2 its caller.
        if (stackTraceElements[1].getMethodName().hashCode() != y) return null;
        StackTraceElement caller = stackTraceElements[2];
        String className = caller.getClassName();
        // The shift mixes x with the caller's class-name length and hash, so the same input
        // decodes differently from another class.
        long firstOffset = (long) x + (className.length() + (className != null ? className : "").hashCode());
        char[] toReturn = new char[offset.length()];
        int index = -1;
        firstOffset = firstOffset < 0 ? -firstOffset : firstOffset;
        for (final char ch : offset.toCharArray()) {
            index++;
            // Only (firstOffset + index) modulo 65536 affects each resulting char.
            toReturn[index] = (char)(ch - (index + firstOffset));
        }
        return new String(toReturn);
    }

    /**
     * Behaves exactly like decodeOffset1212.
     */
    public static String decodeOffset1212Alt(String offset, byte x, int y) {
        char[] toReturn = new char[offset.length()];
        int index = -1;
        for (final char ch : offset.toCharArray()) {
            index++;
            toReturn[index] = (char)(ch - (1212 + index));
        }
        return new String(toReturn);
    }

    /**
     * Behaves exactly like decodeOffset949.
     */
    public static String decodeOffset949Alt(String offset, byte x, int y) {
        char[] toReturn = new char[offset.length()];
        int index = -1;
        for (final char ch : offset.toCharArray()) {
            index++;
            toReturn[index] = (char)(ch - (949 + index));
        }
        return new String(toReturn);
    }

    /**
     * Same scheme with base 127; x and y are ignored.
     */
    public static String decodeOffset127(String offset, byte x, int y) {
        char[] toReturn = new char[offset.length()];
        int index = -1;
        for (final char ch : offset.toCharArray()) {
            index++;
            toReturn[index] = (char)(ch - (127 + index));
        }
        return new String(toReturn);
    }

    /**
     * Behaves exactly like decodeOffset127.
     */
    public static String decodeOffset127Alt(String offset, byte x, int y) {
        char[] toReturn = new char[offset.length()];
        int index = -1;
        for (final char ch : offset.toCharArray()) {
            index++;
            toReturn[index] = (char)(ch - (127 + index));
        }
        return new String(toReturn);
    }
}
