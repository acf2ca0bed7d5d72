/*
 * Builds an eighteen-entry integer key table, turns it into twelve case numbers by bit rotation or
 * bit reversal, and stores one of them per Choice constant in a lookup array indexed by ordinal.
 * The static initializer fixes the order of these steps. The key table must be filled first,
 * because every derived word reads it. The derived words must exist before the lookup array is
 * filled. A switch over Choice can then read the array at a constant's ordinal to get its case
 * number; any slot that is never assigned stays zero.
 */
package com.prisarel.login;

class KeyConstants2 {
   private static int reversedWord12;
   private static int reversedWord6;
   private static int rotatedWord13;
   static int[] buffer;
   private static int reversedWord15;
   private static int rotatedWord16;
   private static int reversedWord10;
   private static int reversedWord11;
   private static int reversedWord5;
   private static int reversedWord4;
   private static int rotatedWord7;

   /**
    * Fills all eighteen slots with constants built from mask, XOR and sum expressions, plus the
    * lengths of StringDecoder7 results, so some slots depend on what those decoders return at run
    * time.
    */
   private static void initKeyTable() {
      KeyConstants.keyTable = new int[18];
      KeyConstants.keyTable[0] = -(~0x3460 & 0x7dff) & (~0x1401 & 0x45d9f);
      KeyConstants.keyTable[1] = 0xaa ^ 0x98;
      // Slot 2 is the negated length of a decoded string and is later used as the AND mask on
      // every rotated word.
      KeyConstants.keyTable[2] = -StringDecoder7.B("\u012f", (byte)72, 66).length();
      KeyConstants.keyTable[3] = -(~0x204 & 0x3e77) & (~0x28d & 0x40003eff);
      KeyConstants.keyTable[4] = -(~0x180a & 0x4000180a);
      KeyConstants.keyTable[5] = ~0x2044 & 0x20002044;
      KeyConstants.keyTable[6] = -(~0x5197 & 0x60005197);
      KeyConstants.keyTable[7] = -(~0x800 & 0x2bf5) & (~0x400 & 0x3ff4);
      // Slot 8 is the right-shift count of rotatedWord7; its last term is a decoded string's
      // length, so its value depends on StringDecoder7.
      KeyConstants.keyTable[8] = (0x29 ^ 0x2f) + (0x8a ^ 0xc5) - -(0x79 ^ 0x4a)
            + StringDecoder7.A("\u012f\u0130", (byte)72, 65).length();
      // Slot 9 is added into the left-shift distance of the three rotations that use the
      // XOR-with-slot-2 form.
      KeyConstants.keyTable[9] = StringDecoder7.C("\u04ad", (byte)72, 67).length();
      KeyConstants.keyTable[10] = -(-(~0x249 & 0x765f) & (~0x82 & 0x20007497));
      KeyConstants.keyTable[11] = -(~0x816 & 0x7f5f) & (~0x83 & 0x100077cb);
      KeyConstants.keyTable[12] = -(-(~0x5c56 & 0x7f5f) & (~0x1825 & 0x70003b2d));
      KeyConstants.keyTable[13] = -(~0x800 & 0x7ff9) & (~3 & 0xa077fb);
      KeyConstants.keyTable[14] = 136 + 137 - 183 + 122;
      KeyConstants.keyTable[15] = -(~0xdcd & 0x30000dcd);
      KeyConstants.keyTable[16] = 4 + 137 - 16 + 38 + (0x72 ^ 0x13) - (0xc2 ^ 0xb0) + (0x48 ^ 0x66);
      KeyConstants.keyTable[17] = 0xcd ^ 0xbd ^ (0x4a ^ 0x3e);
   }

   static {
      // Must run before anything below, since every shift, reversal and mask indexes keyTable,
      // which has no array until this call creates it.
      KeyConstants.initKeyTable();
      // case numbers are derived from the key table by bit rotation or bit reversal
      KeyConstants.rotatedWordB = (KeyConstants.keyTable[0] >>> KeyConstants.keyTable[1] | KeyConstants.keyTable[0] << -KeyConstants.keyTable[1]) & KeyConstants.keyTable[2];
      // Integer.reverse mirrors all 32 bits, so bit 0 of the slot becomes bit 31 of the result;
      // unlike the rotations, the reversed words are not masked.
      KeyConstants.reversedWord3 = Integer.reverse(KeyConstants.keyTable[3]);
      KeyConstants.reversedWord4 = Integer.reverse(KeyConstants.keyTable[4]);
      KeyConstants.reversedWord5 = Integer.reverse(KeyConstants.keyTable[5]);
      KeyConstants.reversedWord6 = Integer.reverse(KeyConstants.keyTable[6]);
      // The left shift here uses (slot 8 XOR slot 2) plus slot 9 as its distance instead of the
      // negated count. The two halves form a rotation when that distance equals 32 minus slot 8,
      // modulo 32. The result is masked with slot 2.
      KeyConstants.rotatedWord7 = (KeyConstants.keyTable[7] >>> KeyConstants.keyTable[8] | KeyConstants.keyTable[7] << (KeyConstants.keyTable[8] ^ KeyConstants.keyTable[2]) + KeyConstants.keyTable[9]) & KeyConstants.keyTable[2];
      KeyConstants.reversedWord10 = Integer.reverse(KeyConstants.keyTable[10]);
      KeyConstants.reversedWord11 = Integer.reverse(KeyConstants.keyTable[11]);
      KeyConstants.reversedWord12 = Integer.reverse(KeyConstants.keyTable[12]);
      // Same shift-and-mask pattern as rotatedWord7, using slot 13 as the value and slot 14 as the
      // right-shift count.
      KeyConstants.rotatedWord13 = (KeyConstants.keyTable[13] >>> KeyConstants.keyTable[14] | KeyConstants.keyTable[13] << (KeyConstants.keyTable[14] ^ KeyConstants.keyTable[2]) + KeyConstants.keyTable[9]) & KeyConstants.keyTable[2];
      KeyConstants.reversedWord15 = Integer.reverse(KeyConstants.keyTable[15]);
      // Same pattern again, with slot 16 as the value and slot 17 as the right-shift count.
      KeyConstants.rotatedWord16 = (KeyConstants.keyTable[16] >>> KeyConstants.keyTable[17] | KeyConstants.keyTable[16] << (KeyConstants.keyTable[17] ^ KeyConstants.keyTable[2]) + KeyConstants.keyTable[9]) & KeyConstants.keyTable[2];
      // switch lookup table: enum ordinal -> case number
      KeyConstants.$SwitchMap$com$prisarel$login$Choice = new int[Choice.values().length];
      // Each inner labeled block writes one ordinal's case number. Breaking out of an inner label
      // moves on to the next block, while breaking out of fillMap would skip every later
      // assignment.
      fillMap: {
         mapFirst: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.FIRST.ordinal()] = KeyConstants.rotatedWordB;
            } catch (NoSuchFieldError e) {
               // Reached when Choice.FIRST cannot be resolved at run time. Leaving only this inner
               // block keeps that slot zero and still lets the remaining constants be mapped.
               break mapFirst;
            }
            "".length();
            // 0x81^0xa1 and 0xb4^0x94 are both 0x20, so the AND with the complement is zero and
            // control always falls through to the next block.
            if (((0x81 ^ 0xa1) & ~(0xb4 ^ 0x94)) != 0) {
               break fillMap;
            }
         }
         mapFifth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.FIFTH.ordinal()] = KeyConstants.reversedWord3;
            } catch (NoSuchFieldError e) {
               break mapFifth;
            }
            "".length();
            // Whether this guard fires depends on the string lengths StringDecoder7 returns; if it
            // were true, every mapping after FIFTH would be skipped.
            if (StringDecoder7.C("\u0492\u0493", (byte)63, 67).length()
                  > StringDecoder7.B("\u011d\u011e", (byte)63, 66).length()) {
               break fillMap;
            }
         }
         mapSixth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.SIXTH.ordinal()] = KeyConstants.reversedWord4;
            } catch (NoSuchFieldError e) {
               break mapSixth;
            }
            "".length();
            if (StringDecoder7.A("\u011d\u011e\u011f", (byte)63, 65).length()
                  > (0x86 ^ 0x82)) {
               break fillMap;
            }
         }
         mapEighth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.EIGHTH.ordinal()] = KeyConstants.reversedWord5;
            } catch (NoSuchFieldError e) {
               break mapEighth;
            }
            "".length();
            if (StringDecoder7.A("\u011d\u011e", (byte)63, 65).length()
                  != StringDecoder7.A("\u011d\u011e", (byte)63, 65).length()) {
               break fillMap;
            }
         }
         mapTenth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.TENTH.ordinal()] = KeyConstants.reversedWord6;
            } catch (NoSuchFieldError e) {
               break mapTenth;
            }
            "".length();
            if (-StringDecoder7.A("\u011d", (byte)63, 65).length()
                  > StringDecoder7.F("\u051b\u051c", (byte)63, 70).length()) {
               break fillMap;
            }
         }
         mapEleventh: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.ELEVENTH.ordinal()] = KeyConstants.rotatedWord7;
            } catch (NoSuchFieldError e) {
               break mapEleventh;
            }
            "".length();
            if ((0x2a ^ 0x2e) < StringDecoder7.C("\u0492\u0493\u0494",
                  (byte)63, 67).length()) {
               break fillMap;
            }
         }
         mapTwelfth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.TWELFTH.ordinal()] = KeyConstants.reversedWord10;
            } catch (NoSuchFieldError e) {
               break mapTwelfth;
            }
            "".length();
            // Both XORs give 0x10, so the masked value is zero and this test never ends the fill.
            if (((0x8d ^ 0x9d) & ~(0x74 ^ 0x64)) != 0) {
               break fillMap;
            }
         }
         mapSecond: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.SECOND.ordinal()] = KeyConstants.reversedWord11;
            } catch (NoSuchFieldError e) {
               break mapSecond;
            }
            "".length();
            if ((0x9b ^ 0x9f) < StringDecoder7.D("\u0492\u0493\u0494",
                  (byte)63, 68).length()) {
               break fillMap;
            }
         }
         mapThird: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.THIRD.ordinal()] = KeyConstants.reversedWord12;
            } catch (NoSuchFieldError e) {
               break mapThird;
            }
            "".length();
            if (StringDecoder7.A("\u011d\u011e", (byte)63, 65).length() == 0) {
               break fillMap;
            }
         }
         mapFourth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.FOURTH.ordinal()] = KeyConstants.rotatedWord13;
            } catch (NoSuchFieldError e) {
               break mapFourth;
            }
            "".length();
            // null != null is always false, so the FOURTH block never leaves fillMap.
            if (null != null) {
               break fillMap;
            }
         }
         mapSeventh: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.SEVENTH.ordinal()] = KeyConstants.reversedWord15;
            } catch (NoSuchFieldError e) {
               break mapSeventh;
            }
            "".length();
            if ((0x87 ^ 0x83) <= StringDecoder7.F("\u051b\u051c\u051d", (byte)63,
                  70).length()) {
               break fillMap;
            }
         }
         mapNinth: {
            try {
               KeyConstants.$SwitchMap$com$prisarel$login$Choice[Choice.NINTH.ordinal()] = KeyConstants.rotatedWord16;
            } catch (NoSuchFieldError e) {
               break mapNinth;
            }
            "".length();
            // The if body is empty, so nothing follows from this test whatever StringDecoder7.D
            // returns; NINTH is the last mapping either way.
            if (-StringDecoder7.D("\u0492\u0493", (byte)63, 68).length() > 0) {}
         }
      }
   }
}
