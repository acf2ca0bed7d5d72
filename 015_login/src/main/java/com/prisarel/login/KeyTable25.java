/*
 * Static initializer that fills shared fields on EnumSwitchMap2: a three-entry key table, two
 * derived ints and an array indexed by SwitchKind ordinals. The table must be filled before
 * keyPrimary is derived from it, and the switch array is sized from SwitchKind.values().
 */
package com.prisarel.login;

class KeyTable25 {
   private static int mask;
   static int[] keys;

   static {
      EnumSwitchMap2.initKeyTable();
      // Reversing the bits of Integer.MIN_VALUE moves its single top bit to bit 0, so this always
      // yields 1.
      EnumSwitchMap2.reverseMinValue = Integer.reverse(Integer.MIN_VALUE);
      // Right-rotates keyTable[0] by keyTable[1] bits and masks it with keyTable[2], so it reads
      // the values initKeyTable just stored.
      EnumSwitchMap2.keyPrimary = (EnumSwitchMap2.keyTable[0] >>> EnumSwitchMap2.keyTable[1] | EnumSwitchMap2.keyTable[0] << -EnumSwitchMap2.keyTable[1]) & EnumSwitchMap2.keyTable[2];
      // maps enum ordinals to switch case indices
      EnumSwitchMap2.$SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
      l1: {
         l2: {
            try {
               // If PRIMARY no longer exists at runtime, NoSuchFieldError is caught and its slot
               // keeps the default 0.
               EnumSwitchMap2.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = EnumSwitchMap2.reverseMinValue;
            } catch (NoSuchFieldError e) {
               break l2;
            }
            "".length();
            if (((222 ^ 160 ^ (249 ^ 173)) & (66 + 98 - 111 + 89 ^ 153 + 79 - 147 + 79 ^ -StringDecoder7.A("\u00e1", (byte)33, 65).length())) < -StringDecoder7.C("\u0438", (byte)33, 67).length()) {
               break l1;
            }
         }
         l3: {
            try {
               EnumSwitchMap2.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = EnumSwitchMap2.keyPrimary;
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
            if (((142 ^ 182 ^ (58 ^ 44)) & (6 + 84 - -12 + 75 ^ 61 + 58 - 35 + 75 ^ -StringDecoder7.B("\u00e1", (byte)33, 66).length())) != 0) {
            }
         }
      }
   }

   /**
    * Allocates a fresh three-entry keyTable on each call, replacing any earlier array.
    */
   private static void initKeyTable() {
      EnumSwitchMap2.keyTable = new int[3];
      EnumSwitchMap2.keyTable[0] = 140 ^ 136;
      EnumSwitchMap2.keyTable[1] = 23 + 95 - 71 + 129 ^ 4 + 36 - 19 + 124;
      EnumSwitchMap2.keyTable[2] = -StringDecoder7.F("\u0542", (byte)102, 70).length();
   }
}
