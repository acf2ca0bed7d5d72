package com.prisarel.login;

class SwitchMapHolder {

  private static int optionCase1 = 2097152 >>> 245 | 2097152 << ~245 + 1;
  static final int[] $SwitchMap$com$prisarel$login$OptionKind;
  private static int optionCase4;
  private static int stateCase2;
  private static int stateCase1;
  private static int stateCase3;
  static final int[] $SwitchMap$com$prisarel$login$StateKind;
  private static int optionCase3;
  private static int optionCase2 = (64 >>> 165 | 64 << -165) & ~0;

  static {
    optionCase3 = Integer.reverse(-1073741824);
    optionCase4 = 524288 >>> 241 | 524288 << -241;
    stateCase1 = Integer.reverse(Integer.MIN_VALUE);
    stateCase2 = 2097152 >>> 20 | 2097152 << ~20 + 1;
    stateCase3 = Integer.reverse(-1073741824);
    $SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
    try {
      $SwitchMap$com$prisarel$login$OptionKind[OptionKind.FIRST.ordinal()] = optionCase1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$OptionKind[OptionKind.SECOND.ordinal()] = optionCase2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$OptionKind[OptionKind.THIRD.ordinal()] = optionCase3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$OptionKind[OptionKind.FOURTH.ordinal()] = optionCase4;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$prisarel$login$StateKind = new int[StateKind.values().length];
    try {
      $SwitchMap$com$prisarel$login$StateKind[StateKind.SECOND.ordinal()] = stateCase1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$StateKind[StateKind.THIRD.ordinal()] = stateCase2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$StateKind[StateKind.FOURTH.ordinal()] = stateCase3;
    } catch (NoSuchFieldError e) {}
  }
}
