/*
 * A static initializer loads MaskKeys, then derives a rotated key and a bit-reversed key from it.
 * It stores them in a switch map indexed by SwitchTarget ordinals. The keys must be loaded before
 * either derivation, and both derived values must exist before the map is filled.
 */
package com.prisarel.login;

class SwitchMapHolder4 {
   static int[] switchCache;
   private static int[] shiftTable;
   private static int rotatedKey;
   private static int reversedKey;

   private static void initShiftTable() {
      MaskKeys.keys = new int[3];
      MaskKeys.keys[0] = -(~1199 & 24255) & (~8560 & 97151);
      MaskKeys.keys[1] = 90 + 174 - 185 + 97;
      MaskKeys.keys[2] = ~0x2433 & 0x40002433;
   }

   static {
      MaskKeys.initKeys();
      // Rotates keys[0] right by keys[1] bits. Java keeps only the low five bits of a shift count,
      // so with a count of 8 the left shift by -8 acts as 24.
      MaskKeys.rotatedKey = MaskKeys.keys[0] >>> MaskKeys.keys[1] | MaskKeys.keys[0] << -MaskKeys.keys[1];
      // Integer.reverse mirrors the bit order, so bit 0 moves to bit 31.
      MaskKeys.reversedKey = Integer.reverse(MaskKeys.keys[2]);
      // Switch map entries; constants missing at runtime are skipped
      MaskKeys.$SwitchMap$com$prisarel$login$SwitchTarget = new int[SwitchTarget.values().length];
      outer: {
         first: {
            try {
               MaskKeys.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.PRIMARY.ordinal()] = MaskKeys.rotatedKey;
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            // When this test is nonzero, the code leaves outer before the SECONDARY slot is
            // assigned, so that slot stays zero.
            if (((117 + 19 - -1 + 104 ^ 173 + 154 - 274 + 140) & (98 + 17 - 69 + 124 ^ 122 + 2 - 6 + 36
                  ^ -StringDecoder7.E("\u0537", (byte)91, 69).length())) != 0) {
               break outer;
            }
         }
         second: {
            try {
               MaskKeys.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.SECONDARY.ordinal()] = MaskKeys.reversedKey;
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
         }
      }
   }
}
