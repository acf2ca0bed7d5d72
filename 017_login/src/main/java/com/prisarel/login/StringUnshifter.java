package com.prisarel.login;

/**
 * Reverses a position-dependent shift: each output char is the input char minus the sum of a base
 * and its index, wrapped to 16 bits by the char cast. Six methods use a fixed base of 949, 127 or
 * 1212, two per base with identical bodies. unshiftWithCallerHash instead derives its base from
 * xorKey and the calling class name, after checking a method-name hash against expectedCaller.
 */
public final class StringUnshifter {
  /**
   * For example, a char of value 1000 at index 1 becomes 1000 - 950 = 50.
   */
  public static String unshiftOffset949(String input, byte xorKey, int expectedCaller) {
    char[] decoded = new char[input.length()];

    int counter = -1;
    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char) (ch - (949 + counter));
    }

    return new String(decoded);
  }

  public static String unshiftWithCallerHash(String input, byte xorKey, int expectedCaller) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    // Returns null unless the method name in frame 1 hashes to expectedCaller.
    String methodName = stackTrace[1].getMethodName();
    if (methodName.hashCode() != expectedCaller) {
      return null;
    }

    StackTraceElement callerElement = stackTrace[2];
    String callerClass = callerElement.getClassName();
    int callerHash = (callerClass != null ? callerClass : "").hashCode();
    // The base sums xorKey, the length of the class name in frame 2 and that name's hash.
    long combinedKey = xorKey + (long) (callerElement.getClassName().length() + callerHash);

    char[] decoded = new char[input.length()];
    int counter = -1;
    // The sum stays within a byte plus an int range, so negating it always gives a non-negative
    // long.
    long offset = combinedKey < 0 ? -combinedKey : combinedKey;

    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char)((long) ch - ((long) counter + offset));
    }

    return new String(decoded);
  }

  /**
   * With base 127, index 0 subtracts 127 and index 1 subtracts 128, so a char of 200 at index 1
   * becomes 72.
   */
  public static String unshiftOffset127(String input, byte xorKey, int expectedCaller) {
    char[] decoded = new char[input.length()];

    int counter = -1;
    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char) (ch - (127 + counter));
    }

    return new String(decoded);
  }

  public static String unshiftOffset949Alt(String input, byte xorKey, int expectedCaller) {
    char[] decoded = new char[input.length()];

    int counter = -1;
    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char) (ch - (949 + counter));
    }

    return new String(decoded);
  }

  /**
   * With base 1212, a char of 1000 at index 0 gives -212, which the cast wraps to 65324.
   */
  public static String unshiftOffset1212(String input, byte xorKey, int expectedCaller) {
    char[] decoded = new char[input.length()];

    int counter = -1;
    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char) (ch - (1212 + counter));
    }

    return new String(decoded);
  }

  public static String unshiftOffset127Alt(String input, byte xorKey, int expectedCaller) {
    char[] decoded = new char[input.length()];

    int counter = -1;
    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char) (ch - (127 + counter));
    }

    return new String(decoded);
  }

  public static String unshiftOffset1212Alt(String input, byte xorKey, int expectedCaller) {
    char[] decoded = new char[input.length()];

    int counter = -1;
    for (char ch : input.toCharArray()) {
      decoded[++counter] = (char) (ch - (1212 + counter));
    }

    return new String(decoded);
  }
}
