package com.prisarel.login;

/**
 * Holder for the switch maps over the {@link Stage} and {@link Phase} enums.
 */
class EnumSwitchMaps {

  private static int indexA = Integer.reverse(1 << 31);
  private static int indexB = 4096 >>> 75 | 4096 << -75;
  private static int indexC = Integer.reverse(-1073741824);
  private static int indexD = 67108864 >>> 120 | 67108864 << ~120 + 1;
  private static int secondIndexB = Integer.reverse(-2147483648);
  private static int secondIndexC = Integer.reverse(1073741824);
  private static int secondIndexD = (-2147483647 >>> 223 | -2147483647 << -223) & ~0;
  private static int secondIndexE = 536870912 >>> 155 | 536870912 << ~155 + 1;
  static final int[] $SwitchMap$com$prisarel$login$Stage;
  static final int[] $SwitchMap$com$prisarel$login$Phase;

  static {
    $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.FIRST.ordinal()] = indexA;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = indexB;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.THIRD.ordinal()] = indexC;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.FOURTH.ordinal()] = indexD;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$prisarel$login$Phase = new int[Phase.values().length];
    try {
      $SwitchMap$com$prisarel$login$Phase[Phase.SECOND.ordinal()] = secondIndexB;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Phase[Phase.THIRD.ordinal()] = secondIndexC;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Phase[Phase.FOURTH.ordinal()] = secondIndexD;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Phase[Phase.FIFTH.ordinal()] = secondIndexE;
    } catch (NoSuchFieldError e) {}
  }
}
