/*
 * Maps LoginType ordinals to case numbers, 1 for REGISTER and 2 for LOGIN; slots not assigned stay
 * 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

class LoginTypeSwitchMap
{

  static final int[] $SwitchMap$com$prisarel$login$api$enums$LoginType;
  private static int loginCase;
  private static int registerCase;

  static
  {
    // 1 << -1 sets the sign bit, and reversing gives 1.
    registerCase = Integer.reverse(1 << -1);
    // 247 mod 32 is 23, so (1<<24)>>>23 is 2, while -247 mod 32 is 9, which pushes the bit past
    // bit 31 to 0; the OR gives 2.
    loginCase = 1 << 24 >>> 247 | 1 << 24 << ~247 + 1;
    $SwitchMap$com$prisarel$login$api$enums$LoginType = new int[LoginType.values().length];
    // Separate try blocks mean a constant missing at run time leaves only its own slot at 0.
    try
    {
      $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.REGISTER.ordinal()] = registerCase;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.LOGIN.ordinal()] = loginCase;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
