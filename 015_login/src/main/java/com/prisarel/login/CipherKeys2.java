package com.prisarel.login;

class CipherKeys2 {
   private static int mask1;
   private static int mask2;
   private static int[] keys;

   static {
      SwitchMapHolder12.initCodes();
      // Reversing MIN_VALUE moves bit 31 to bit 0, so firstFlag is always 1.
      SwitchMapHolder12.firstFlag = Integer.reverse(Integer.MIN_VALUE);
      SwitchMapHolder12.secondFlag = Integer.reverse(SwitchMapHolder12.codes[0]);
      // ordinal lookup table for switches over SwitchOption
      SwitchMapHolder12.$SwitchMap$com$prisarel$login$SwitchOption = new int[SwitchOption.values().length];

      // Each slot has its own try, so a SwitchOption constant missing at runtime leaves only that
      // slot at 0.
      try {
         SwitchMapHolder12.$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.SECOND.ordinal()] = SwitchMapHolder12.firstFlag;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         SwitchMapHolder12.$SwitchMap$com$prisarel$login$SwitchOption[SwitchOption.THIRD.ordinal()] = SwitchMapHolder12.secondFlag;
      } catch (NoSuchFieldError ignored) {
      }
   }

   /**
    * Fills a one-element codes array.
    */
   private static void initKeys() {
      SwitchMapHolder12.codes = new int[1];
      SwitchMapHolder12.codes[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
   }
}
