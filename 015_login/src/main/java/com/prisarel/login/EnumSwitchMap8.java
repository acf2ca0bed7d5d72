/*
 * Builds a table from MessageKey ordinals to int values for use in switches over MessageKey. The
 * static initializer fills constants, derives two values from them by shifts and masks, then
 * writes them into the PRIMARY and SECONDARY slots. A slot that is not written stays at Java's
 * default of zero.
 */
package com.prisarel.login;

class EnumSwitchMap8 {
   static int[] mapTable;
   private static int[] constants;
   private static int mapIndexA;
   private static int mapIndexB;

   private static void initTables() {
      constants = new int[6];
      constants[0] = ~0x4d08 & 0x5d08;
      constants[1] = 47 + 198 - 223 + 182;
      constants[2] = -StringDecoder7.F("\u0557", (byte) 123, 70).length();
      constants[3] = StringDecoder7.A("\u0195", (byte) 123, 65).length();
      constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
      constants[5] = 6 ^ 0x32 ^ (0xbe ^ 0xb6);
   }

   static {
      // Must run before the two index values below, which read constants.
      initTables();
      mapIndexA = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
      mapIndexB = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3];
      // Switch lookup table indexed by MessageKey ordinal
      mapTable = new int[MessageKey.values().length];
      mapSetup: {
         firstCase: {
            try {
               mapTable[MessageKey.PRIMARY.ordinal()] = mapIndexA;
            } catch (NoSuchFieldError e) {
               // If the PRIMARY constant no longer exists, only that slot is skipped and setup
               // goes on to SECONDARY.
               break firstCase;
            }
            "".length();
            // When this length comparison holds, setup ends here and the SECONDARY slot stays
            // zero.
            if (StringDecoder7.E("\u0501", (byte) 37, 69).length() >= StringDecoder7.C("\u0444\u0445", (byte) 37, 67).length()) {
               break mapSetup;
            }
         }
         secondCase: {
            try {
               mapTable[MessageKey.SECONDARY.ordinal()] = mapIndexB;
            } catch (NoSuchFieldError e) {
               break secondCase;
            }
            "".length();
            if ((0x24 ^ 0x20) <= -StringDecoder7.C("\u0444", (byte) 37, 67).length()) {
            }
         }
      }
   }
}
