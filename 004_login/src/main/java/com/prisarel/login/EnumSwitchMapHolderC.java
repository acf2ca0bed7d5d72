/*
 * Lookup from SessionResult ordinal to a case number, giving READY, STOPPED and FAILED 1, 2 and 3;
 * other ordinals stay 0.
 */
package com.prisarel.login;

class EnumSwitchMapHolderC {
   static final int[] map = new int[SessionResult.values().length];

   // evaluates to 1
   private static int readyCode = Integer.reverse(Integer.MIN_VALUE);

   // evaluates to 2
   private static int stoppedCode = Integer.reverse(1073741824);

   // evaluates to 3
   private static int failedCode = Integer.reverse(-1073741824);

   static {
      // The code fields precede this block, so they are set before it runs; declared after it,
      // they would still read 0 here.
      try {
         map[SessionResult.READY.ordinal()] = readyCode;
      } catch (NoSuchFieldError ignored) {}
      try {
         map[SessionResult.STOPPED.ordinal()] = stoppedCode;
      } catch (NoSuchFieldError ignored) {}
      try {
         map[SessionResult.FAILED.ordinal()] = failedCode;
      } catch (NoSuchFieldError ignored) {}
   }
}
