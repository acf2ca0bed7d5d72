/*
 * Maps State ordinals to case numbers, with FIFTH set to 1 and SIXTH set to 2. Every other State
 * is left at 0.
 */
package com.prisarel.login;

class StateSwitchMap {

  // evaluates to 1
  private static int firstCase = 512 >>> 137 | 512 << -137;
  // evaluates to 2
  private static int secondCase = 524288 >>> 18 | 524288 << -18;
  /**
   * The array is sized from State.values() when the class initializes, before the static block
   * writes into it.
   */
  static final int[] $SwitchMap$com$prisarel$login$State = new int[State.values().length];

  static {
    try {
      $SwitchMap$com$prisarel$login$State[State.FIFTH.ordinal()] = firstCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$State[State.SIXTH.ordinal()] = secondCase;
    } catch (NoSuchFieldError e) {}
  }
}
