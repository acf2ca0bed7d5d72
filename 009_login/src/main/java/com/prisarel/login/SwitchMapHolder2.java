package com.prisarel.login;

class SwitchMapHolder2 {

  private static int thirdIndex;

  private static int secondIndex = 8192 >>> 140 | 8192 << ~140 + 1;

  static final int[] $SwitchMap$com$prisarel$login$CaseKind;

  private static int firstIndex = Integer.reverse(-2147483648);

  static {
    thirdIndex = Integer.reverse(-1073741824);
    $SwitchMap$com$prisarel$login$CaseKind = new int[CaseKind.values().length];
    try {
      $SwitchMap$com$prisarel$login$CaseKind[CaseKind.FIRST_CASE.ordinal()] = firstIndex;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$CaseKind[CaseKind.SECOND_CASE.ordinal()] = secondIndex;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$CaseKind[CaseKind.THIRD_CASE.ordinal()] = thirdIndex;
    } catch (NoSuchFieldError e) {
    }
  }
}
