/*
 * Maps each LoginMode ordinal to the case number a switch on LoginMode jumps to. The numbers come
 * from the flag fields, which all hold their values before the table is built.
 */
package com.prisarel.login;

// Case numbers for switches over LoginMode
class LoginModeSwitchMap {
   private static int defaultFlag;
   private static int loginFlag;
   private static int sessionFlag = Integer.reverse(Integer.MIN_VALUE);
   static final int[] $SwitchMap$com$prisarel$login$LoginMode;
   private static int registerFlag;
   private static int logoutFlag;

   static {
      // sessionFlag is set at its declaration, which runs before this block; the other four flags
      // are assigned here ahead of the array, so every slot receives its computed flag rather than
      // a field's default 0.
      loginFlag = (1024 >>> 233 | 1024 << ~233 + 1) & ~0;
      registerFlag = Integer.reverse(-1073741824);
      logoutFlag = Integer.reverse(536870912);
      defaultFlag = Integer.reverse(-1610612736);
      $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
      // Each write is guarded on its own, so a LoginMode constant absent at run time only leaves
      // its own slot at 0 and the rest are still filled.
      try {
         $SwitchMap$com$prisarel$login$LoginMode[LoginMode.SESSION.ordinal()] = sessionFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginMode[LoginMode.LOGIN.ordinal()] = loginFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginMode[LoginMode.REGISTER.ordinal()] = registerFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginMode[LoginMode.LOGOUT.ordinal()] = logoutFlag;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$LoginMode[LoginMode.DEFAULT.ordinal()] = defaultFlag;
      } catch (NoSuchFieldError e) {}
   }
}
