/*
 * Builds switchTable, an int lookup indexed by SwitchKind ordinals, in the static initializer.
 * initTables first fills a seven-entry keys array. Three values are then derived from keys by
 * rotations, bit reversal and masks, and stored at the FIRST, SECOND and THIRD ordinals.
 */
package com.prisarel.login;

class ConstantTables2 {
   private static int tableA;
   static int[] switchTable;
   private static int tableB;
   private static int[] keys;
   private static int tableC;

   static {
      // This must run first, because every derived value below reads keys, which is null until
      // initTables assigns it.
      ConstantTables2.initTables();
      // The x >>> n | x << -n form is a right rotation (Integer.rotateRight), since Java masks
      // shift counts to five bits; here keys[0] is rotated by keys[1].
      ConstantTables2.tableC = ConstantTables2.keys[0] >>> ConstantTables2.keys[1] | ConstantTables2.keys[0] << -ConstantTables2.keys[1];
      ConstantTables2.tableA = Integer.reverse(ConstantTables2.keys[2]);
      // Rotates keys[3] right by keys[4] bits, with the left-shift count shifted by keys[5] and
      // keys[6], then masks the result with keys[5].
      ConstantTables2.tableB = (ConstantTables2.keys[3] >>> ConstantTables2.keys[4] | ConstantTables2.keys[3] << (ConstantTables2.keys[4] ^ ConstantTables2.keys[5]) + ConstantTables2.keys[6]) & ConstantTables2.keys[5];
      // Sized to the number of SwitchKind constants so any ordinal is a valid index; entries never
      // assigned stay zero.
      ConstantTables2.switchTable = new int[SwitchKind.values().length];
      mapping: {
         first: {
            // Each assignment is guarded on its own, so a NoSuchFieldError for one enum constant
            // skips only that entry and the later ones are still filled.
            try {
               ConstantTables2.switchTable[SwitchKind.FIRST.ordinal()] = ConstantTables2.tableC;
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87 ^ 95 + 35 - 89 + 96 ^ -StringDecoder7.A("\u0153", (byte) 90, 65).length()))) {
               break mapping;
            }
         }
         second: {
            try {
               ConstantTables2.switchTable[SwitchKind.SECOND.ordinal()] = ConstantTables2.tableA;
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
            if (((6 ^ 0x16) & ~(0x2f ^ 0x3f)) == StringDecoder7.decode("\u0536", (byte) 90, 69).length()) {
               break mapping;
            }
         }
         third: {
            try {
               ConstantTables2.switchTable[SwitchKind.THIRD.ordinal()] = ConstantTables2.tableB;
            } catch (NoSuchFieldError e) {
               break third;
            }
            "".length();
            if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139) & (StringDecoder7.D("\u04e3\u04e4\u04e5", (byte) 90, 68).length() ^ (0xe9 ^ 0xbb) ^ -StringDecoder7.F("\u0536", (byte) 90, 70).length())) != 0) {
            }
         }
      }
   }

   private static void initTables() {
      // The static initializer reads all seven slots, indices 0 through 6.
      ConstantTables2.keys = new int[7];
      ConstantTables2.keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
      ConstantTables2.keys[1] = 160 + 67 - 62 + 9;
      ConstantTables2.keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
      ConstantTables2.keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
      ConstantTables2.keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
      ConstantTables2.keys[5] = -StringDecoder7.F("\u0547", (byte) 107, 70).length();
      ConstantTables2.keys[6] = StringDecoder7.F("\u0547", (byte) 107, 70).length();
   }
}
