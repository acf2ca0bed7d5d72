/*
 * Lookup from SessionResult ordinal to a case number: STOPPED maps to 1, FAILED to 2, and READY or
 * any other constant stays 0.
 */
package com.prisarel.login;

class EnumSwitchMapHolderB {
   static final int[] map = new int[SessionResult.values().length];

   // evaluates to 1
   private static int firstStateCode = 16777216 >>> 216 | 16777216 << ~216 + 1;

   // evaluates to 2
   private static int secondStateCode = 134217728 >>> 250 | 134217728 << ~250 + 1;

   static {
      // A NoSuchFieldError skips only this entry.
      try {
         map[SessionResult.STOPPED.ordinal()] = firstStateCode;
      } catch (NoSuchFieldError ignored) {}
      try {
         map[SessionResult.FAILED.ordinal()] = secondStateCode;
      } catch (NoSuchFieldError ignored) {}
   }
}
