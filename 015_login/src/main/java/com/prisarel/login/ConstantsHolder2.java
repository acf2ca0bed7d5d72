/*
 * Fills two lookup arrays, indexed by the ordinals of PrimaryState and SecondaryState, with four
 * ints derived from an eight-entry constants table. The static block first calls initConstants,
 * then derives the four values by bit rotation or bit reversal, and finally stores each one at the
 * FIRST or SECOND ordinal of its enum. Each store sits in its own try block that catches
 * NoSuchFieldError, so a missing enum constant leaves its slot at zero.
 */
package com.prisarel.login;

class ConstantsHolder2 {
   static int[] valuesE;
   private static int rotatedD;
   private static int reversedB;
   static int[] valuesF;
   private static int[] constants;

   static {
      // This must run before the derivations below, because each of them reads the constants array
      // that initConstants allocates and fills.
      LoginSwitchMaps.initConstants();
      // An unsigned right shift is ORed with a left shift of the same word, which rotates it. Java
      // uses only the low five bits of an int shift count.
      LoginSwitchMaps.rotatedA = LoginSwitchMaps.constants[0] >>> LoginSwitchMaps.constants[1]
         | LoginSwitchMaps.constants[0] << (LoginSwitchMaps.constants[1] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
      // Integer.reverse flips the bit order end to end, so bit 0 becomes bit 31.
      LoginSwitchMaps.reversedB = Integer.reverse(LoginSwitchMaps.constants[3]);
      LoginSwitchMaps.rotatedC = LoginSwitchMaps.constants[4] >>> LoginSwitchMaps.constants[5]
         | LoginSwitchMaps.constants[4] << (LoginSwitchMaps.constants[5] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
      LoginSwitchMaps.rotatedD = LoginSwitchMaps.constants[6] >>> LoginSwitchMaps.constants[7]
         | LoginSwitchMaps.constants[6] << -LoginSwitchMaps.constants[7];
      // ordinal lookup tables used by switch statements over the two enums
      LoginSwitchMaps.$SwitchMap$com$prisarel$login$PrimaryState = new int[PrimaryState.values().length];
      l1: {
         l2: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$PrimaryState[PrimaryState.FIRST.ordinal()] = LoginSwitchMaps.rotatedA;
            } catch (NoSuchFieldError e1) {
               break l2;
            }
            "".length();
            if ((33 ^ 117 ^ (54 ^ 103)) == 0) {
               break l1;
            }
         }
         l3: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$PrimaryState[PrimaryState.SECOND.ordinal()] = LoginSwitchMaps.reversedB;
            } catch (NoSuchFieldError e1) {
               break l3;
            }
            "".length();
            if (StringDecoder7.A("\u00d5\u00d6", (byte)27, 65).length() >= (215 ^ 173 ^ (224 ^ 158))) {
               break l1;
            }
         }
         // This allocation is inside l1, so any earlier break out of l1 skips it and the
         // SecondaryState writes with it.
         LoginSwitchMaps.$SwitchMap$com$prisarel$login$SecondaryState = new int[SecondaryState.values().length];
         l4: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$SecondaryState[SecondaryState.FIRST.ordinal()] = LoginSwitchMaps.rotatedC;
            } catch (NoSuchFieldError e1) {
               break l4;
            }
            "".length();
            if (((4 ^ 64) & ~(70 ^ 2)) == StringDecoder7.C("\u0426", (byte)27, 67).length()) {
               break l1;
            }
         }
         l5: {
            try {
               LoginSwitchMaps.$SwitchMap$com$prisarel$login$SecondaryState[SecondaryState.SECOND.ordinal()] = LoginSwitchMaps.rotatedD;
            } catch (NoSuchFieldError e1) {
               break l5;
            }
            "".length();
            if (StringDecoder7.E("\u04f7\u04f8\u04f9", (byte)27, 69).length() == 0) {
            }
         }
      }
   }

   /**
    * Builds the eight-entry table. Entries 0 and 2 come from the lengths of strings returned by
    * StringDecoder7, and the rest come from integer expressions.
    */
   private static void initConstants() {
      LoginSwitchMaps.constants = new int[8];
      LoginSwitchMaps.constants[0] = StringDecoder7.C("\u04da", (byte)87, 67).length();
      LoginSwitchMaps.constants[1] = 24 + 68 - -117 + 15;
      LoginSwitchMaps.constants[2] = -StringDecoder7.D("\u04da", (byte)87, 68).length();
      LoginSwitchMaps.constants[3] = ~0x24AF & 1073751215;
      LoginSwitchMaps.constants[4] = -(~0x4498 & 28347) & (~0x500C & 32302);
      LoginSwitchMaps.constants[5] = 109 ^ 67 ^ 8 ^ 12;
      LoginSwitchMaps.constants[6] = ~0x6CF0 & 536898800;
      LoginSwitchMaps.constants[7] = 202 ^ 173 ^ 46 ^ 21;
   }
}
