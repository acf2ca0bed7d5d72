/*
 * Recovers text by subtracting from each char its index plus an offset, wrapping within the 16-bit
 * char range. B takes its offset from the key and from the name of the class that called it; each
 * other method uses a fixed offset given in its own name.
 */
package com.prisarel.login;

public final class CharShiftCipher {

  // Returns null unless the hash of this method's own name matches testHash,
  // so the name B must stay. The caller's class name is part of the key.
  public static String B(String text, byte key, int testHash) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    if (stackTrace[1].getMethodName().hashCode() != testHash) {
      return null;
    }
    // Index 2 is the frame that called B, so the same text and key give different output when B is
    // called from different classes.
    StackTraceElement caller = stackTrace[2];
    long k = key;
    // The key, the class name's length and the name's hashCode are summed in a long, so the sum
    // cannot overflow an int.
    k += (long) (caller.getClassName().length() + (caller.getClassName() == null ? "" : caller.getClassName()).hashCode());
    char[] c = new char[text.length()];
    int i = -1;
    // A negative sum is flipped so that the offset subtracted below is never below zero.
    long charKey = k < 0L ? -k : k;
    for (char x : text.toCharArray()) {
      // With charKey 5, "hj" becomes 'h'-(0+5)='c' and 'j'-(1+5)='d', giving "cd"; results below
      // zero wrap around when cast to char.
      c[++i] = (char) (int) (x - (i + charKey));
    }
    return new String(c);
  }

  /**
   * The result depends only on s and the offset 1212; for example, a char 1300 at index 0 becomes
   * 1300-1212=88, which is 'X'.
   */
  public static String unshiftTokens1212(String s, byte key, int testHash) {
    int k = -1;
    char[] c = new char[s.length()];
    for (char x : s.toCharArray())
      c[++k] = (char) (x - (k + 1212));
    return new String(c);
  }

  public static String unshiftChars949(String s, byte key, int testHash) {
    int k = -1;
    char[] c = new char[s.length()];
    for (char x : s.toCharArray())
      c[++k] = (char) (x - (k + 949));
    return new String(c);
  }

  public static String unshiftChars1212(String s, byte key, int testHash) {
    int k = -1;
    char[] c = new char[s.length()];
    for (char x : s.toCharArray())
      c[++k] = (char) (x - (k + 1212));
    return new String(c);
  }

  public static String unshiftChars127(String s, byte key, int testHash) {
    int k = -1;
    char[] c = new char[s.length()];
    for (char x : s.toCharArray())
      c[++k] = (char) (x - (k + 127));
    return new String(c);
  }

  public static String unshiftBytes949(String s, byte key, int testHash) {
    int k = -1;
    char[] c = new char[s.length()];
    for (char x : s.toCharArray())
      c[++k] = (char) (x - (k + 949));
    return new String(c);
  }

  public static String unshiftBytes127(String s, byte key, int testHash) {
    int k = -1;
    char[] c = new char[s.length()];
    for (char x : s.toCharArray())
      c[++k] = (char) (x - (k + 127));
    return new String(c);
  }
}
