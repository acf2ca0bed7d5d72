/*
 * Fills two int tables indexed by enum ordinal, one for PrimaryMode and one for SecondaryMode,
 * while the class initializes. The static block first calls initConstants to fill an eight-slot
 * pool. It then derives four keys from the pool by shifts and bit reversal and stores each key at
 * the ordinal of an enum constant. Each store has its own labeled block, so a failure skips only
 * that entry, but a break to outer ends the filling early.
 */
package com.prisarel.login;

class BitMaskTable2 {
   private static int reversedKey;
   private static int secondaryKey;
   private static int primaryKey;
   // Ordinal lookup tables for switches over PrimaryMode and SecondaryMode
   static int[] primaryTable;
   private static int[] constantPool;
   static int[] secondaryTable;
   private static int tertiaryKey;

   static {
      initConstants();
      // Shift binds looser than addition, so the left shift distance is (c1 ^ c2) + c0. Java keeps
      // only the low five bits of a shift distance, so c1 = 224 acts as zero in the right shift.
      primaryKey = constantPool[0] >>> constantPool[1] | constantPool[0] << (constantPool[1] ^ constantPool[2]) + constantPool[0];
      // constantPool[3] is 0x40000000, so its bit reversal is 2.
      reversedKey = Integer.reverse(constantPool[3]);
      secondaryKey = constantPool[4] >>> constantPool[5] | constantPool[4] << (constantPool[5] ^ constantPool[2]) + constantPool[0];
      // This is Integer.rotateRight(c6, c7). With c6 = 0x20000000 and c7 = 92 (taken as 28), the
      // result is 2.
      tertiaryKey = constantPool[6] >>> constantPool[7] | constantPool[6] << -constantPool[7];
      primaryTable = new int[PrimaryMode.values().length];
      outer: {
         firstEntry: {
            try {
               primaryTable[PrimaryMode.FIRST.ordinal()] = primaryKey;
            } catch (NoSuchFieldError ignored) {
               break firstEntry;
            }
            "".length();
            // The expression is 5, so this break is not taken.
            if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
               break outer;
            }
         }
         secondEntry: {
            try {
               primaryTable[PrimaryMode.SECOND.ordinal()] = reversedKey;
            } catch (NoSuchFieldError ignored) {
               break secondEntry;
            }
            "".length();
            if (StringDecoder7.C("\u054c\u054d", (byte) 125, 67).length()
                  >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
               // If this break runs, secondaryTable is never allocated and stays null.
               break outer;
            }
         }
         secondaryTable = new int[SecondaryMode.values().length];
         thirdEntry: {
            try {
               secondaryTable[SecondaryMode.FIRST.ordinal()] = secondaryKey;
            } catch (NoSuchFieldError ignored) {
               break thirdEntry;
            }
            "".length();
            if (((4 ^ 0x40) & ~(0x46 ^ 2))
                  == StringDecoder7.D("\u054c", (byte) 125, 68).length()) {
               break outer;
            }
         }
         fourthEntry: {
            try {
               secondaryTable[SecondaryMode.SECOND.ordinal()] = tertiaryKey;
            } catch (NoSuchFieldError ignored) {
               break fourthEntry;
            }
            "".length();
            if (StringDecoder7.B("\u0199\u019a\u019b", (byte) 125, 66).length() == 0) {}
         }
      }
   }

   private static void initConstants() {
      // Runs before the key computations in the static block, which read every slot.
      constantPool = new int[8];
      constantPool[0] = StringDecoder7.E("\u051f", (byte) 67, 69).length();
      constantPool[1] = 24 + 68 - -117 + 15;
      constantPool[2] = -StringDecoder7.A("\u0125", (byte) 67, 65).length();
      constantPool[3] = ~0x24af & 0x400024af;
      constantPool[4] = -(~0x4498 & 0x6ebb) & (~0x500c & 0x7e2e);
      constantPool[5] = 0x6d ^ 0x43 ^ (8 ^ 0xc);
      constantPool[6] = ~0x6cf0 & 0x20006cf0;
      constantPool[7] = 0xca ^ 0xad ^ (0x2e ^ 0x15);
   }
}
