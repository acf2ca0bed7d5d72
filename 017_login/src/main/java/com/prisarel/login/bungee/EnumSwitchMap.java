package com.prisarel.login.bungee;

import com.prisarel.login.StringDecoder6;
import com.prisarel.login.StringDecoder9;
import com.prisarel.login.LoginStage;
import com.prisarel.login.StringDecoder10;
import com.prisarel.login.StringDecoder18;

public class EnumSwitchMap {
  public static final int[] $SwitchMap$com$prisarel$login$LoginStage;
  public static int[] decodedLengths;
  
  static {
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
        if (StringDecoder9.decodeShifted("", (byte)79, 71).length() < StringDecoder18.decode("", (byte)79, 67).length()) {}
      }
    }
  }
  
  public static void initDecodedLengths() {
    decodedLengths = new int[2];
    decodedLengths[0] = StringDecoder10.decodeOffset127Other("", (byte)2, 67).length();
    decodedLengths[1] = StringDecoder6.unshiftBy1212("", (byte)2, 71).length();
  }
}
