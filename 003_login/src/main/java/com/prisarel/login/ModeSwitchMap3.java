/*
 * Maps each Mode ordinal to a case number: STANDARD to 1, ALTERNATE to 2, and any other mode stays
 * 0.
 */
package com.prisarel.login;

class ModeSwitchMap3 {

  private static int standardIndex = Integer.reverse(Integer.MIN_VALUE);

  static final int[] $SwitchMap$com$prisarel$login$Mode;

  /**
   * Rotating by 128 is a shift of 0 because only the low five bits count, so the result stays 2.
   */
  private static int alternateIndex = (2 >>> 128 | 2 << -128) & ~0;

  static {
    $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
    // Constants missing at runtime are skipped.
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.STANDARD.ordinal()] = standardIndex;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.ALTERNATE.ordinal()] = alternateIndex;
    } catch (NoSuchFieldError e) {
    }
  }
}
