/*
 * Maps LoginState ordinals to case numbers 1 to 4, derived by bit arithmetic, for switches over
 * that enum.
 */
package com.prisarel.login;

class LoginStateMapper {

  /**
   * Shift counts keep five bits: 32768 >>> 15 is 1, 32768 << 17 overflows to 0, so 1.
   */
  private static int shiftedFlag = 32768 >>> 175 | 32768 << ~175 + 1;
  static final int[] $SwitchMap$com$prisarel$login$LoginState;
  private static int highBitsFlag;
  private static int bit29Flag;
  private static int bit30Flag = Integer.reverse(1073741824);

  // maps each LoginState ordinal to its switch case number
  static {
    // Reversing bits 31 and 30 yields 3, set before the table uses it.
    highBitsFlag = Integer.reverse(-1073741824);
    bit29Flag = Integer.reverse(536870912);
    $SwitchMap$com$prisarel$login$LoginState = new int[LoginState.values().length];
    // A constant absent from the loaded enum throws NoSuchFieldError, leaving its slot 0.
    try {
      $SwitchMap$com$prisarel$login$LoginState[LoginState.STAGE_ONE.ordinal()] = shiftedFlag;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$LoginState[LoginState.STAGE_TWO.ordinal()] = bit30Flag;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$LoginState[LoginState.STAGE_THREE.ordinal()] = highBitsFlag;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$LoginState[LoginState.STAGE_FOUR.ordinal()] = bit29Flag;
    } catch (NoSuchFieldError e) {}
  }
}
