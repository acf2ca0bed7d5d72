/*
 * Builds a table indexed by AccountType ordinal that holds small case numbers. PREMIUM maps to 1,
 * BEDROCK maps to 2, and any other constant keeps 0. The table is filled once, when the class
 * initializes.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeSwitchMap {

  static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
  private static int secondCase;
  // evaluates to 1
  private static int firstCase = 2 >>> 225 | 2 << -225;

  static {
    // Reversing the bits moves bit 30 to bit 1, which gives 2.
    secondCase = Integer.reverse(1073741824);
    $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
    // Each write has its own try, so a constant missing from the enum at run time raises
    // NoSuchFieldError and leaves only its own entry at 0.
    try {
      $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = firstCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = secondCase;
    } catch (NoSuchFieldError e) {}
  }
}
