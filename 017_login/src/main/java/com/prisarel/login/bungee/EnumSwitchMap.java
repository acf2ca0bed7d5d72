/*
 * Builds a table indexed by LoginStage ordinal that maps LOGIN and REGISTER to the two values in
 * decodedLengths, leaving every other ordinal at 0. Each assignment sits in its own block that
 * catches NoSuchFieldError, so a missing constant skips only that entry.
 */
package com.prisarel.login.bungee;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.LoginStage;

public class EnumSwitchMap {
  public static final int[] $SwitchMap$com$prisarel$login$LoginStage;
  public static int[] decodedLengths;
  
  static {
    // Must run before the assignments below, which read decodedLengths.
    initDecodedLengths();
    $SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];
    mapping: {
      firstEntry: {
        try {
          $SwitchMap$com$prisarel$login$LoginStage[LoginStage.LOGIN.ordinal()] = EnumSwitchMap.decodedLengths[0];
        } catch (NoSuchFieldError e) {
          break firstEntry;
        }
        "".length();
        if ((0xa5 ^ 0xa0) <= 0) {
          break mapping;
        }
      }
      secondEntry: {
        try {
          $SwitchMap$com$prisarel$login$LoginStage[LoginStage.REGISTER.ordinal()] = EnumSwitchMap.decodedLengths[1];
        } catch (NoSuchFieldError e) {
          break secondEntry;
        }
        "".length();
        if (StringDecoder7.G("", (byte)79, 71).length() < StringDecoder7.C("", (byte)79, 67).length()) {}
      }
    }
  }
  
  public static void initDecodedLengths() {
    decodedLengths = new int[2];
    decodedLengths[0] = StringDecoder7.C("", (byte)2, 67).length();
    decodedLengths[1] = StringDecoder7.G("", (byte)2, 71).length();
  }
}
