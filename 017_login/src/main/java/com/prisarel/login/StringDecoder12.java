/*
 * Static helpers that rebuild text by lowering each char by a fixed base plus its index. Every
 * method except decodeWithCallerHash ignores sb and fp. Each Alt variant does the same arithmetic
 * as its namesake. Each non-null result has the same length as its input.
 */
package com.prisarel.login;

// Each decoder subtracts a base offset plus the character's position from every character.
public final class StringDecoder12 {

    public static String decodeShift127(String input, byte sb, int fp) {
        char[] b = new char[input.length()];
        int ind = -1;
        for (char b2 : input.toCharArray()) {
            ind++;
            // The int result is cut to 16 bits by the char cast, so a char below the offset wraps
            // around instead of going negative; for example, 200 at index 1 gives 200 - (127 + 1)
            // = 72.
            b[ind] = (char) (b2 - (127 + ind));
        }

        return new String(b);
    }

    public static String decodeShift1212(String input, byte sb, int fp) {
        char[] b = new char[input.length()];
        int ind = -1;
        for (char b2 : input.toCharArray()) {
            ind++;
            b[ind] = (char) (b2 - (1212 + ind));
        }

        return new String(b);
    }

    public static String decodeShift949(String input, byte sb, int fp) {
        char[] b = new char[input.length()];
        int ind = -1;
        for (char b2 : input.toCharArray()) {
            ind++;
            b[ind] = (char) (b2 - (949 + ind));
        }

        return new String(b);
    }

    // Returns null unless this method's name hash matches fp; the offset depends on the calling class.
    public static String decodeWithCallerHash(String input, byte sb, int fp) {
        long sh;
        // On typical JVMs, index 0 is getStackTrace, 1 is this method and 2 is its caller, so both
        // the check and the offset depend on this exact call depth.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        if (ste[1].getMethodName().hashCode() != fp) return null;

        StackTraceElement trace = ste[2];
        String cName = trace.getClassName();
        sh = sb;
        // The offset is sb plus the caller class name's hash plus its length; for example, sb 5,
        // hash 100 and length 10 give 115.
        sh += (cName != null ? cName : "").hashCode() + cName.length();

        char[] b = new char[input.length()];
        int ind = -1;
        // Since sh is a long, the int hash plus the length cannot overflow here, and negating it
        // gives a non-negative shift.
        sh = sh < 0 ? -sh : sh;
        for (char b2 : input.toCharArray()) {
            ind++;
            // The subtraction happens in long and is then cut to 16 bits by the char cast.
            b[ind] = (char) (b2 - (sh + ind));
        }
        return new String(b);
    }

    public static String decodeShift1212Alt(String input, byte sb, int fp) {
        char[] b = new char[input.length()];
        int ind = -1;
        for (char b2 : input.toCharArray()) {
            ind++;
            b[ind] = (char) (b2 - (1212 + ind));
        }

        return new String(b);
    }

    public static String decodeShift127Alt(String input, byte sb, int fp) {
        char[] b = new char[input.length()];
        int ind = -1;
        for (char b2 : input.toCharArray()) {
            ind++;
            b[ind] = (char) (b2 - (127 + ind));
        }

        return new String(b);
    }

    public static String decodeShift949Alt(String input, byte sb, int fp) {
        char[] b = new char[input.length()];
        int ind = -1;
        for (char b2 : input.toCharArray()) {
            ind++;
            b[ind] = (char) (b2 - (949 + ind));
        }

        return new String(b);
    }
}
