package com.prisarel.login;

class EnumOrdinalMap2 {
   private static int mapSlotB = Integer.reverse(Integer.MIN_VALUE);
   private static int mapSlotC;
   private static int mapSlotD;
   static final int[] $SwitchMap$com$prisarel$login$SwitchTarget;

   // Maps each constant's ordinal to its case number; constants missing at runtime are skipped.
   static {
      mapSlotC = Integer.reverse(1073741824);
      mapSlotD = (196608 >>> 112 | 196608 << ~112 + 1) & ~0;
      $SwitchMap$com$prisarel$login$SwitchTarget = new int[SwitchTarget.values().length];
      try {
         $SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.FIRST.ordinal()] = mapSlotB;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.SECOND.ordinal()] = mapSlotC;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.THIRD.ordinal()] = mapSlotD;
      } catch (NoSuchFieldError e) {}
   }
}
