/*
 * Maps LoginType ordinals to switch case numbers: REGISTER to 1 and LOGIN to 2, with every other
 * ordinal left at 0 for the default branch. Each store is guarded, so a LoginType without that
 * constant still lets the class load.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;

class LoginTypeMap {
   /**
    * Integer.reverse(1 << 30) is 2.
    */
   private static int login = Integer.reverse(1073741824);
   /**
    * 1024 >>> 10 is 1, and the left shift by 22 overflows to 0, so this is 1.
    */
   private static int register = 1024 >>> 10 | 1024 << -10;
   static final int[] $SwitchMap$com$prisarel$login$api$enums$LoginType;

   static {
      $SwitchMap$com$prisarel$login$api$enums$LoginType = new int[LoginType.values().length];
      try {
         $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.REGISTER.ordinal()] = register;
      } catch (NoSuchFieldError e) {
         // Constant absent in this LoginType version.
      }
      try {
         $SwitchMap$com$prisarel$login$api$enums$LoginType[LoginType.LOGIN.ordinal()] = login;
      } catch (NoSuchFieldError e) {
         // Constant absent in this LoginType version.
      }
   }
}
