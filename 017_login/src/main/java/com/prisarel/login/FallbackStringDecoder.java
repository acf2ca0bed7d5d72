/*
 * Maps a string to another string of the same length by subtracting a per-position offset from
 * each character. Most methods use a fixed base of 127, 949 or 1212, and the Alt and non-Alt
 * versions with the same base give identical results. B instead builds its offset from the key and
 * the calling class. None of the methods share state.
 */
package com.prisarel.login;

public final class FallbackStringDecoder {

    /**
     * The key and hash arguments are not read; only the input matters, and an empty input gives an
     * empty string.
     */
    public static String decodeOffsetSmallAlt(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            // Character i loses 127 plus i, and the cast wraps the result modulo 65536; for
            // example, the character at index 2 is lowered by 129.
            chars[varIdx] = (char) (c - (127 + varIdx));
        }
        return new String(chars);
    }

    public static String decodeOffsetLargeAlt(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            // The base here is 949, so index 0 loses 949 and index 3 loses 952.
            chars[varIdx] = (char) (c - (949 + varIdx));
        }
        return new String(chars);
    }

    public static String decodeOffsetXLAlt(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            // The base here is 1212, so each later position loses one more than the one before it.
            chars[varIdx] = (char) (c - (1212 + varIdx));
        }
        return new String(chars);
    }

    public static String decodeOffsetLarge(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            chars[varIdx] = (char) (c - (949 + varIdx));
        }
        return new String(chars);
    }

    // Keeps the name B: it checks the hash of its own method name against the last argument.
    public static String B(String varInput, byte varKey, int varCallerHash) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frame 0 is getStackTrace itself and frame 1 is this method, so the method returns null
        // unless the caller passes this method name's hashCode.
        if ((long) stack[1].getMethodName().hashCode() != (long) varCallerHash) {
            return null;
        } else {
            StackTraceElement caller = stack[2];
            long offset = (long) varKey;
            // Frame 2 is whoever called this method, so the same input and key decode differently
            // depending on the calling class's name length and hash.
            offset += (long) (caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode());
            char[] chars = new char[varInput.length()];
            int varIdx = -1;
            // The sign is dropped so that the amount subtracted is never negative, whatever the
            // key and hash sum to.
            long absOffset = offset < 0L ? -offset : offset;
            for (char varChar : varInput.toCharArray()) {
                varIdx++;
                // Each character loses the offset plus its index, and the long result is truncated
                // to 16 bits.
                chars[varIdx] = (char) (int) (varChar - (varIdx + absOffset));
            }
            return new String(chars);
        }
    }

    public static String decodeOffsetSmall(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            chars[varIdx] = (char) (c - (127 + varIdx));
        }
        return new String(chars);
    }

    public static String decodeOffsetXL(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            chars[varIdx] = (char) (c - (1212 + varIdx));
        }
        return new String(chars);
    }
}
