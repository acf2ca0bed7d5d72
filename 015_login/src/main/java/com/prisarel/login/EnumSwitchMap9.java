package com.prisarel.login;

/**
 * Each slot stays 0 unless assigned below.
 */
class EnumSwitchMap9 {
   private static int seedA;
   static int[] table;
   private static int seedB;

   static {
      initConstants();
      int rotated = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
      seedA = rotated & constants[2];
      seedB = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3];
      // switch lookup table indexed by StorageKind ordinal
      table = new int[StorageKind.values().length];
      cases: {
         first: {
            try {
               // If PRIMARY no longer exists at runtime, NoSuchFieldError leaves its slot at 0 and
               // the SECONDARY block still runs.
               table[StorageKind.PRIMARY.ordinal()] = seedA;
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            // When this holds, the SECONDARY slot is never assigned and stays 0.
            if (StringDecoder7.A("\u00df", (byte) 32, 65).length()
                  >= StringDecoder7.B("\u00df\u00e0", (byte) 32, 66).length()) {
               break cases;
            }
         }
         second: {
            try {
               table[StorageKind.SECONDARY.ordinal()] = seedB;
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
            if ((0x24 ^ 0x20) <= -StringDecoder7.C("\u0435", (byte) 32, 67).length()) {
            }
         }
      }
   }
}
