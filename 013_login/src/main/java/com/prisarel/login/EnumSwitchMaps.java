package com.prisarel.login;

class EnumSwitchMaps {

  private static int switchIndexB;
  static final int[] $SwitchMap$com$prisarel$login$SwitchKind;
  private static int switchValueG;
  private static int switchIndexD;
  static final int[] $SwitchMap$com$prisarel$login$SwitchPhase;
  private static int switchValueE;
  private static int switchIndexA = 131072 >>> 49 | 131072 << -49;
  private static int switchIndexC;
  private static int switchValueF;

  static {
    switchIndexB = 1 >>> 223 | 1 << -223;
    switchIndexC = Integer.reverse(-1073741824);
    switchIndexD = (4 >>> 32 | 4 << -32) & ~0;
    switchValueE = Integer.reverse(Integer.MIN_VALUE);
    switchValueF = Integer.reverse(1073741824);
    switchValueG = (48 >>> 196 | 48 << ~196 + 1) & ~0;
    $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
    try {
      $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.FIRST.ordinal()] = switchIndexA;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECOND.ordinal()] = switchIndexB;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.THIRD.ordinal()] = switchIndexC;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.FOURTH.ordinal()] = switchIndexD;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$prisarel$login$SwitchPhase = new int[SwitchPhase.values().length];
    try {
      $SwitchMap$com$prisarel$login$SwitchPhase[SwitchPhase.SECOND.ordinal()] = switchValueE;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$SwitchPhase[SwitchPhase.THIRD.ordinal()] = switchValueF;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$SwitchPhase[SwitchPhase.FOURTH.ordinal()] = switchValueG;
    } catch (NoSuchFieldError e) {}
  }
}
