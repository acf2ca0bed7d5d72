package com.prisarel.login;

class EnumSwitchMaps {

   private static int slotA;
   private static int slotD;
   private static int slotC;
   private static int slotB;
   static final int[] $SwitchMap$com$prisarel$login$StateType;
   static final int[] $SwitchMap$com$prisarel$login$ModeType;

   static {
      slotB = Integer.reverse(1073741824);
      slotC = Integer.reverse(-2147483648);
      slotD = Integer.reverse(1073741824);
      slotA = Integer.reverse(-2147483648);
      $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
      try {
         $SwitchMap$com$prisarel$login$ModeType[ModeType.PRIMARY.ordinal()] = slotA;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$ModeType[ModeType.SECONDARY.ordinal()] = slotB;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$prisarel$login$StateType = new int[StateType.values().length];
      try {
         $SwitchMap$com$prisarel$login$StateType[StateType.PRIMARY.ordinal()] = slotC;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$StateType[StateType.SECONDARY.ordinal()] = slotD;
      } catch (NoSuchFieldError e) {
      }
   }
}
