/*
 * Static helpers that build a new string by subtracting a position-dependent offset from each
 * char. Six of them use a fixed base plus the char index and ignore the bias and hashcode
 * parameters. decodeCallerKeyed instead derives its base from the calling class's name and returns
 * null unless the hashcode matches its own method name.
 */
package com.prisarel.login;

public final class StringDecrypter2 {

    public static String decodeShift1212A(String string, byte bias, int hashcode) {
        char[] newArray = new char[string.length()];
        int i = -1;
        for (char c : string.toCharArray()) {
            // The index is pre-incremented, so the first char loses exactly the base. With base
            // 1212, the char at index 2 loses 1214, and the char cast wraps the result modulo
            // 65536.
            newArray[++i] = (char) (c - (1212 + i));
        }
        return new String(newArray);
    }

    public static String decodeShift949A(String string, byte bias, int hashcode) {
        char[] newArray = new char[string.length()];
        int i = -1;
        for (char c : string.toCharArray()) {
            newArray[++i] = (char) (c - (949 + i));
        }
        return new String(newArray);
    }

    public static String decodeShift949B(String string, byte bias, int hashcode) {
        char[] newArray = new char[string.length()];
        int i = -1;
        for (char c : string.toCharArray()) {
            newArray[++i] = (char) (c - (949 + i));
        }
        return new String(newArray);
    }

    public static String decodeCallerKeyed(String string, byte bias, int hashcode) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Frame 0 is getStackTrace and frame 1 is this method, so the hashcode argument must equal
        // the hashCode of this method's own name.
        if (stackTrace[1].getMethodName().hashCode() != hashcode) {
            return null;
        }

        // Frame 2 is the method that called this one, so the output depends on which class makes
        // the call.
        StackTraceElement caller = stackTrace[2];
        long computedResult = (long) bias;
        computedResult += (long) (caller.getClassName().length() + (caller.getClassName() != null ? caller.getClassName() : "").hashCode());

        char[] newArray = new char[string.length()];
        int i = -1;
        // The absolute value keeps the subtracted amount non-negative before the per-index step is
        // added.
        long subtrah = computedResult < 0 ? -computedResult : computedResult;
        for (char c : string.toCharArray()) {
            // The index is pre-incremented here, so the first char is reduced by 1 plus the
            // subtrahend.
            long newValue = (long) c - (long) (++i + subtrah);
            newArray[i] = (char) newValue;
        }
        return new String(newArray);
    }

    public static String decodeShift127A(String string, byte bias, int hashcode) {
        char[] newArray = new char[string.length()];
        int i = -1;
        for (char c : string.toCharArray()) {
            newArray[++i] = (char) (c - (127 + i));
        }
        return new String(newArray);
    }

    public static String decodeShift127B(String string, byte bias, int hashcode) {
        char[] newArray = new char[string.length()];
        int i = -1;
        for (char c : string.toCharArray()) {
            newArray[++i] = (char) (c - (127 + i));
        }
        return new String(newArray);
    }

    public static String decodeShift1212B(String string, byte bias, int hashcode) {
        char[] newArray = new char[string.length()];
        int i = -1;
        for (char c : string.toCharArray()) {
            newArray[++i] = (char) (c - (1212 + i));
        }
        return new String(newArray);
    }
}
