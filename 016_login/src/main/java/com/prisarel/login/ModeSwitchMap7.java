package com.prisarel.login;

class ModeSwitchMap7 {

  private static int thirdMode;

  static final int[] $SwitchMap$com$prisarel$login$Mode;

  private static int secondMode;

  /**
   * Integer.reverse gives 1 here, and 2 and 3 below.
   */
  private static int firstMode = Integer.reverse(Integer.MIN_VALUE);

  static {
    secondMode = Integer.reverse(1073741824);
    thirdMode = Integer.reverse(-1073741824);
    // Slots for other constants stay 0, which a switch on this table treats as no match.
    $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = firstMode;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondMode;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.TERTIARY.ordinal()] = thirdMode;
    } catch (NoSuchFieldError e) {}
  }
}
