/*
 * Builds a code table indexed by Mode ordinal at class load, for switches over Mode.
 */
package com.prisarel.login;

class SwitchMapHolder {

  static final int[] $SwitchMap$com$prisarel$login$Mode;

  private static int codeA;
  private static int codeB;

  static {
    codeA = Integer.reverse(Integer.MIN_VALUE);
    codeB = (0x800000 | 0x800000) >>> 22;

    $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
    // A NoSuchFieldError for a missing constant is swallowed, leaving that slot at zero.
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = codeA;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = codeB;
    } catch (NoSuchFieldError e) {
    }
  }

}
