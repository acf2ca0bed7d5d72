/*
 * Fills two lookup tables of small case numbers, one indexed by Selection ordinal and one by Stage
 * ordinal. Any constant not assigned here keeps 0, such as a Stage other than SECOND, THIRD and
 * FOURTH. The case values are computed at the top of the static block, before either array is
 * written.
 */
package com.prisarel.login;

class EnumSwitchMaps {

  private static int stageSecondCase;
  private static int thirdCase;
  private static int fourthCase;
  private static int secondCase;
  static final int[] $SwitchMap$com$prisarel$login$Selection;
  static final int[] $SwitchMap$com$prisarel$login$Stage;
  private static int stageFirstCase;
  private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
  private static int stageThirdCase;

  // the first map uses the case values 1 through 4, the second one 1 through 3
  static {
    secondCase = Integer.reverse(1073741824);
    thirdCase = Integer.reverse(-1073741824);
    fourthCase = Integer.reverse(536870912);
    // Java uses only the low five bits of a shift distance. So 115 reduces to 19 and -115 to 13,
    // and 524288 (2^19) shifted right gives 1 while the left shift overflows to 0.
    stageFirstCase = 524288 >>> 115 | 524288 << ~115 + 1;
    // Here 70 reduces to 6 and -70 to 26. So 128 gives 2 when shifted right and 0 when shifted
    // left, and masking with all ones leaves the result unchanged.
    stageSecondCase = (128 >>> 70 | 128 << -70) & ~0;
    stageThirdCase = Integer.reverse(-1073741824);
    $SwitchMap$com$prisarel$login$Selection = new int[Selection.values().length];
    // Each write sits in its own try, so a missing constant raising NoSuchFieldError leaves only
    // that entry at 0 while the rest still get filled.
    try {
      $SwitchMap$com$prisarel$login$Selection[Selection.FIRST.ordinal()] = firstCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Selection[Selection.SECOND.ordinal()] = secondCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Selection[Selection.THIRD.ordinal()] = thirdCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Selection[Selection.FOURTH.ordinal()] = fourthCase;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$com$prisarel$login$Stage = new int[Stage.values().length];
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.SECOND.ordinal()] = stageFirstCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.THIRD.ordinal()] = stageSecondCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Stage[Stage.FOURTH.ordinal()] = stageThirdCase;
    } catch (NoSuchFieldError e) {}
  }
}
