/*
 * Decodes Base64 text after dropping a leading prefix whose length, startIndex, is computed once
 * at class load from the keys table; null input, too-short input or any decoding failure returns
 * null instead of throwing.
 */
package com.prisarel.login;

import java.util.Base64;

public final class Base64Utils {

  private static int[] keys;

  private static int startIndex;

  static {
    initKeys();
    // initKeys must run first, because startIndex reads the keys array it fills.
    startIndex = keys[(0)] >>> keys[(1)] | keys[(0)] << (keys[(1)] ^ keys[(2)]) + keys[(3)];
  }
  
  public static String decode4(String value) {
    if (value == null) {
      return null;
    }
    try {
      // Both getBytes and the String constructor use the platform default charset.
      return new String(Base64.getDecoder().decode(value.substring(startIndex).getBytes()));
    } catch (Exception e) {
      return null;
    }
  }

  private static void initKeys() {
    keys = new int[4];
    keys[0] = -(~2784 & 19447) & (~15392 & 32566);
    keys[1] = 162 + 46 - 206 + 198;
    keys[2] = -StringDecoder7.A("\u0197", (byte) 124, 65).length();
    keys[3] = StringDecoder7.D("\u0549", (byte) 124, 68).length();
  }
}
