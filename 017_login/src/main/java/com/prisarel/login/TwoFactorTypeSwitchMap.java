/*
 * Builds an int array indexed by TwoFactorKind ordinal and sized to the enum's constant count. It
 * maps PRIMARY, TERTIARY and SECONDARY to constants[0], [1] and [2]; slots for any other kinds
 * stay zero.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType$1;

class TwoFactorTypeSwitchMap {

  private static int[] switchRanks;

  static {
    TwoFactorType$1.initConstants();
    TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorKind = new int[TwoFactorKind.values().length];
    // Each assignment has its own try so that a kind missing from TwoFactorKind at runtime raises
    // NoSuchFieldError and skips only that slot, leaving it zero.
    try {
      TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorKind[TwoFactorKind.PRIMARY.ordinal()] = TwoFactorType$1.constants[0];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorKind[TwoFactorKind.TERTIARY.ordinal()] = TwoFactorType$1.constants[1];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorKind[TwoFactorKind.SECONDARY.ordinal()] = TwoFactorType$1.constants[2];
    } catch (NoSuchFieldError ignored) {
    }
  }
}
