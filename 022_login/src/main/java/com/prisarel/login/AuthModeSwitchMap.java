/*
 * Gives each AuthMode constant a fixed int case number, indexed by ordinal, so that a switch over
 * AuthMode can branch on plain ints; the static initializer fills the public array once.
 */
package com.prisarel.login;

class AuthModeSwitchMap
{

  private static int premiumCase;
  private static int bedrockCase;
  static final int[] $SwitchMap$com$prisarel$login$AuthMode;
  private static int passwordCase;

  static
  {
    passwordCase = 1 << 29 >>> 93 | 1 << 29 << ~93 + 1;
    // Int shift distances are taken mod 32. On the line above, 93 becomes 29, so (1<<29)>>>29 is
    // 1; -93 becomes 3, which pushes the bit past bit 31 to 0, so the OR gives passwordCase 1.
    // Reversing bit 30 lands it on bit 1, giving 2, and reversing the top two bits gives 3.
    premiumCase = Integer.reverse(1 << 30);
    bedrockCase = Integer.reverse(-1 << 30);
    // The array is sized by the enum's count so every ordinal has a slot; a slot not assigned
    // below keeps 0, which matches none of the cases 1 to 3.
    $SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];
    // Each store has its own try, so a constant absent from AuthMode at run time leaves only its
    // own slot at 0.
    try
    {
      $SwitchMap$com$prisarel$login$AuthMode[AuthMode.PASSWORD.ordinal()] = passwordCase;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$prisarel$login$AuthMode[AuthMode.PREMIUM.ordinal()] = premiumCase;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$prisarel$login$AuthMode[AuthMode.BEDROCK.ordinal()] = bedrockCase;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
