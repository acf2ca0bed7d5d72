package com.prisarel.login;

class SwitchMapHolder3 {
  // Obfuscated constants: reversedMask evaluates to 2, shiftValue to 1.
  private static int reversedMask = Integer.reverse(1073741824);
  private static int shiftValue = 8 >>> 195 | 8 << ~195 + 1;
  static final int[] $SwitchMap$com$prisarel$login$ModeType;

  static {
    $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
    try {
      $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = shiftValue;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = reversedMask;
    } catch (NoSuchFieldError e) {}
  }
}
