/*
 * Builds a lookup table from each Mode constant's ordinal to the value a switch over Mode uses as
 * its case.
 */
package com.prisarel.login;

// Maps the constants of Mode to the case labels used when switching over them.
class SwitchMaps {
   private static int valueB;
   private static int valueD;
   private static int valueA = Integer.reverse(-2147483648);
   static final int[] $SwitchMap$com$prisarel$login$Mode;
   private static int valueC;

   static {
      valueB = (1073741824 >>> 253 | 1073741824 << -253) & -1;
      valueC = (25165824 >>> 23 | 25165824 << -23) & -1;
      valueD = Integer.reverse(536870912);
      // Indexed by ordinal, with one slot per Mode constant.
      $SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];

      try {
         // Each NoSuchFieldError is ignored, so a missing constant leaves its slot zero instead of
         // stopping the class from loading.
         $SwitchMap$com$prisarel$login$Mode[Mode.FIRST.ordinal()] = valueA;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.SECOND.ordinal()] = valueB;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.THIRD.ordinal()] = valueC;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$prisarel$login$Mode[Mode.FOURTH.ordinal()] = valueD;
      } catch (NoSuchFieldError e) {
      }
   }
}
