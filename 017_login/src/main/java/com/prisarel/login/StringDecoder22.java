/*
 * Restores text by subtracting a shift from each char code, which gives output of the same length
 * as the input. Most methods use a fixed base plus the character's index. decodeByCaller builds
 * its base from the salt and the calling class.
 */
package com.prisarel.login;

public final class StringDecoder22 {

  /**
   * Each char loses 1212 plus its index, so index 0 loses 1212 and index 3 loses 1215. The char
   * cast wraps results modulo 65536. decodeWideAlt gives identical output.
   */
  public static String decodeWide(String encoded, byte salt, int methodHash) {
    char[] result = new char[encoded.length()];
    int i = -1;
    for (char c : encoded.toCharArray()) {
      i++;
      result[i] = (char)((int) c - (1212 + i));
    }
    return new String(result);
  }

  /**
   * Uses base 949, so index 2 subtracts 951; decodeMidAlt gives identical output.
   */
  public static String decodeMid(String encoded, byte salt, int methodHash) {
    char[] result = new char[encoded.length()];
    int i = -1;
    for (char c : encoded.toCharArray()) {
      i++;
      result[i] = (char)((int) c - (949 + i));
    }
    return new String(result);
  }

  // The shift depends on the calling class; returns null unless reached through the expected method.
  public static String decodeByCaller(String encoded, byte salt, int methodHash) {
    StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
    StackTraceElement elem = stacks[1];
    if (elem.getMethodName().hashCode() != methodHash) return null;
    elem = stacks[2];
    // The base is salt plus the length and String hash of the class name at stack index 2, so the
    // same input decodes differently for different callers.
    long acc = salt;
    acc += elem.getClassName().length() + (elem.getClassName() != null ? elem.getClassName() : "").hashCode();
    // Negation keeps the base non-negative; with a base of 5, index 0 subtracts 5 and index 3
    // subtracts 8.
    if (acc < 0L) acc = -acc;
    String value = encoded;
    char[] result = new char[value.length()];
    int i = -1;
    for (char c : value.toCharArray()) {
      i++;
      result[i] = (char) ((long) c - (i + acc));
    }
    return new String(result);
  }

  public static String decodeMidAlt(String encoded, byte salt, int methodHash) {
    char[] result = new char[encoded.length()];
    int i = -1;
    for (char c : encoded.toCharArray()) {
      i++;
      result[i] = (char)((int) c - (949 + i));
    }
    return new String(result);
  }

  /**
   * Uses base 127, so index 1 subtracts 128; decodeShortAlt gives identical output.
   */
  public static String decodeShort(String encoded, byte salt, int methodHash) {
    char[] result = new char[encoded.length()];
    int i = -1;
    for (char c : encoded.toCharArray()) {
      i++;
      result[i] = (char)((int) c - (127 + i));
    }
    return new String(result);
  }

  public static String decodeShortAlt(String encoded, byte salt, int methodHash) {
    char[] result = new char[encoded.length()];
    int i = -1;
    for (char c : encoded.toCharArray()) {
      i++;
      result[i] = (char)((int) c - (127 + i));
    }
    return new String(result);
  }

  public static String decodeWideAlt(String encoded, byte salt, int methodHash) {
    char[] result = new char[encoded.length()];
    int i = -1;
    for (char c : encoded.toCharArray()) {
      i++;
      result[i] = (char)((int) c - (1212 + i));
    }
    return new String(result);
  }
}
