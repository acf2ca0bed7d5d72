/*
 * Offers the same string transforms as the fallback decoder: each method returns a string of the
 * input's length, and each character is lowered by a position-dependent offset. The fixed-base
 * methods ignore their key and hash arguments. B alone checks its caller hash and mixes in the
 * calling class name, so its output depends on where it is called from.
 */
package com.prisarel.login;

public final class StringDecoder9 {

    // Keeps the name B: it checks the hash of its own method name against the last argument.
    public static String B(String varInput, byte varKey, int varCallerHash) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The hash must match the name of frame 1, which is B itself, or the result is null.
        if ((long) stack[1].getMethodName().hashCode() != (long) varCallerHash) {
            return null;
        } else {
            StackTraceElement caller = stack[2];
            long offset = (long) varKey;
            // The offset is the key plus the length and hashCode of the calling class's name,
            // taken from frame 2.
            offset += (long) (caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode());
            char[] chars = new char[varInput.length()];
            int varIdx = -1;
            // Taking the absolute value keeps the amount subtracted from every character
            // non-negative.
            long absOffset = offset < 0L ? -offset : offset;
            for (char varChar : varInput.toCharArray()) {
                varIdx++;
                // Index i subtracts the offset plus i, and the value wraps to 16 bits when cast to
                // char.
                chars[varIdx] = (char) (int) (varChar - (varIdx + absOffset));
            }
            return new String(chars);
        }
    }

    public static String decodeOffsetSmallAlt(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            // Base 127: index 0 loses 127 and index 1 loses 128; an empty input gives an empty
            // string.
            chars[varIdx] = (char) (c - (127 + varIdx));
        }
        return new String(chars);
    }

    public static String decodeOffsetXLAlt(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            // Base 1212, one more for each later position, with the same wrap on the cast.
            chars[varIdx] = (char) (c - (1212 + varIdx));
        }
        return new String(chars);
    }

    public static String decodeOffsetLargeAlt(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            // Base 949; the key and hash arguments take no part in the result.
            chars[varIdx] = (char) (c - (949 + varIdx));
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

    public static String decodeOffsetLarge(String varInput, byte varKey, int varCallerHash) {
        char[] chars = new char[varInput.length()];
        int varIdx = -1;
        for (char c : varInput.toCharArray()) {
            varIdx++;
            chars[varIdx] = (char) (c - (949 + varIdx));
        }
        return new String(chars);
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
}
