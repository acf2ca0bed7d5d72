package com.prisarel.login;

class LoginEventSwitchMap {
  private static int[] switchValues;

  static {
    EnumSwitchTable.initSwitchCodes();
    EnumSwitchTable.$SwitchMap$com$prisarel$login$LoginEventType =
        new int[LoginEventType.values().length];
    mapping:
    {
      first:
      {
        try {
          EnumSwitchTable.$SwitchMap$com$prisarel$login$LoginEventType[
                  LoginEventType.PRIMARY.ordinal()] =
              EnumSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError e) {
          break first;
        }
        "".length();
        if (null != null) {
          break mapping;
        }
      }
      second:
      {
        try {
          EnumSwitchTable.$SwitchMap$com$prisarel$login$LoginEventType[
                  LoginEventType.SECONDARY.ordinal()] =
              EnumSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError e) {
          break second;
        }
        "".length();
      }
    }
  }

  private static void initSwitchTables() {
    int[] codes = new int[2];
    EnumSwitchTable.switchCodes = codes;
    EnumSwitchTable.switchCodes[0] = StringDecoder9.decodeOffsetLargeAlt("", (byte) 11, 69).length();
    EnumSwitchTable.switchCodes[1] = StringDecoder13.decodeIndexed949Alt("", (byte) 11, 68).length();
  }
}
