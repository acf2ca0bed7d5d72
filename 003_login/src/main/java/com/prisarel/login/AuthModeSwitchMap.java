/*
 * Maps each AuthAction ordinal to a small case number so a switch can branch on an int; actions
 * left unset stay 0.
 */
package com.prisarel.login;

class AuthModeSwitchMap {
   static final int[] $SwitchMap$com$prisarel$login$AuthAction;
   private static int firstCode;
   private static int secondCode = Integer.reverse(Integer.MIN_VALUE);

   static {
      // Shift counts wrap modulo 32: 4096>>>11 is 2 and 4096<<21 overflows to 0, so firstCode is
      // 2; secondCode reverses the sign bit to 1.
      firstCode = (4096 >>> 43 | 4096 << ~43 + 1) & ~0;
      $SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
      try {
         $SwitchMap$com$prisarel$login$AuthAction[AuthAction.LOGIN.ordinal()] = secondCode;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$AuthAction[AuthAction.REGISTER.ordinal()] = firstCode;
      } catch (NoSuchFieldError e) {
      }
   }
}
