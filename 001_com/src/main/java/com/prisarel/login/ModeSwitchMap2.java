/*
 * Builds a table indexed by Mode ordinal: PRIMARY gets 1, because Integer.reverse(MIN_VALUE) is 1,
 * and SECONDARY gets 2; every other ordinal stays 0.
 */
package com.prisarel.login;

class ModeSwitchMap2 {

  /**
   * Int shift distances are taken mod 32, so this is 2048 >>> 10 | 2048 << 22, which is 2 | 0 = 2.
   */
  private static int shiftValue = 2048 >>> 170 | 2048 << -170;

  static final int[] $SwitchMap$com$prisarel$login$Mode;

  private static int highBit = Integer.reverse(Integer.MIN_VALUE);

  static {
    $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = highBit;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = shiftValue;
    } catch (NoSuchFieldError e) {
    }
  }
}
