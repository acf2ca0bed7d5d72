package com.prisarel.login;

// Maps Mode constants to their switch case labels.
class EnumOrdinalMap {
  private static int primaryCase = Integer.reverse(Integer.MIN_VALUE);
  static final int[] $SwitchMap$com$prisarel$login$Mode;
  private static int secondaryCase = Integer.reverse(1073741824);

  static {
    $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = primaryCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = secondaryCase;
    } catch (NoSuchFieldError e) {}
  }
}
