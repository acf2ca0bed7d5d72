/*
 * Lookup from MessageKey ordinal to a mode number: PRIMARY_MODE gives 1, SECONDARY_MODE gives 2,
 * and every other key stays 0, as does any constant absent at runtime.
 */
package com.prisarel.login;

class EnumSwitchMapHolderD {
   static final int[] modes = new int[MessageKey.values().length];

   // evaluates to 1
   private static int firstModeCode = Integer.reverse(Integer.MIN_VALUE);

   // evaluates to 2
   private static int secondModeCode = Integer.reverse(1073741824);

   static {
      try {
         modes[MessageKey.PRIMARY_MODE.ordinal()] = firstModeCode;
      } catch (NoSuchFieldError ignored) {}
      try {
         modes[MessageKey.SECONDARY_MODE.ordinal()] = secondModeCode;
      } catch (NoSuchFieldError ignored) {}
   }
}
