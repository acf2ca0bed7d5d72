package com.prisarel.login;

/**
 * Switch map for switch statements over {@link LoginStage}.
 */
class LoginSwitchMap {
   static final int[] $SwitchMap$com$prisarel$login$LoginStage;
   /**
    * Integer.reverse moves bit 31 to bit 0, so MIN_VALUE becomes 1.
    */
   private static int literalPrefix = Integer.reverse(Integer.MIN_VALUE);
   private static int literalIndex;
   private static int literalOffset;

   static {
      literalIndex = Integer.reverse(1073741824);
      // 768 >>> 8 is 3. The shift by -8 acts as a shift by 24, which pushes 768's bits past bit 31
      // and gives 0, so the result is 3.
      literalOffset = (768 >>> 8 | 768 << ~8 + 1) & ~0;
      // Slots for constants that get no label keep 0, which matches no case.
      $SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];

      // a constant missing at runtime simply gets no case label
      try {
         $SwitchMap$com$prisarel$login$LoginStage[LoginStage.PRIMARY.ordinal()] = literalPrefix;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$com$prisarel$login$LoginStage[LoginStage.SECONDARY.ordinal()] = literalIndex;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         $SwitchMap$com$prisarel$login$LoginStage[LoginStage.TERTIARY.ordinal()] = literalOffset;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
