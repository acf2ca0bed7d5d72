/*
 * Maps HandlerMode ordinals to switch case numbers: PRIMARY to 1, SECONDARY to 2. Any other slot
 * stays 0.
 */
package com.prisarel.login;

class SwitchMapHolder4 {
   private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
   /**
    * Java masks int shift counts to 5 bits, so this is 512 >>> 8 | 512 << 24, which gives 2.
    */
   private static int secondCase = 512 >>> 40 | 512 << -40;
   /**
    * Sizing the array from values() keeps every ordinal in range.
    */
   static final int[] $SwitchMap$com$prisarel$login$HandlerMode = new int[HandlerMode.values().length];

   static {
      // Constants missing at runtime are skipped
      try {
         $SwitchMap$com$prisarel$login$HandlerMode[HandlerMode.PRIMARY.ordinal()] = firstCase;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$HandlerMode[HandlerMode.SECONDARY.ordinal()] = secondCase;
      } catch (NoSuchFieldError e) {
      }
   }
}
