/*
 * Builds a lookup from StateType constants to int values at class load, for use by switch
 * statements over StateType. initKeyTable fills six ints, the static block rotates and masks them
 * into two seeds, and each seed is stored under its constant's ordinal.
 */
package com.prisarel.login;

class StaticKeys {
   private static int seedA;
   private static int seedB;
   private static int[] keyTable;
   // Maps each StateType constant to its switch case index
   static int[] stateSwitchMap;

   static {
      initKeyTable();
      // Shifting right by n and left by minus n rotates the bits right by n, since Java uses only
      // the low five bits of an int shift count.
      seedA = keyTable[0] >>> keyTable[1] | keyTable[0] << -keyTable[1];
      seedB = (keyTable[2] >>> keyTable[3] | keyTable[2] << (keyTable[3] ^ keyTable[4]) + keyTable[5])
            & keyTable[4];
      stateSwitchMap = new int[StateType.values().length];
      outer: {
         first: {
            try {
               // If the enum lacks this constant at run time, the NoSuchFieldError leaves its slot
               // at zero and control skips to the next block.
               stateSwitchMap[StateType.FIRST.ordinal()] = seedA;
            } catch (NoSuchFieldError e) {
               break first;
            }
            "".length();
            // When this test holds, control leaves the outer block, and SECOND keeps its default
            // of zero.
            if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
                  ^ -StringDecoder7.A("\u00ab", (byte) 6, 65).length()))
                  != 0) {
               break outer;
            }
         }
         second: {
            try {
               stateSwitchMap[StateType.SECOND.ordinal()] = seedB;
            } catch (NoSuchFieldError e) {
               break second;
            }
            "".length();
         }
      }
   }

   private static void initKeyTable() {
      keyTable = new int[6];
      keyTable[0] = ~8705 & 9729;
      keyTable[1] = 12 + 4 - 9 + 194 ^ 130 + 117 - 204 + 88;
      keyTable[2] = ~7552 & 8064;
      keyTable[3] = 79 + 78 - -35 + 8;
      keyTable[4] = -StringDecoder7.D("\u0429", (byte) 28, 68).length();
      keyTable[5] = StringDecoder7.E("\u04f8", (byte) 28, 69).length();
   }
}
