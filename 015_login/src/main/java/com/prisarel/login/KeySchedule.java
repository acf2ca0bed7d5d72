/*
 * Derives three ints from a seven-entry key array at class load and stores them in codes, an array
 * indexed by ScheduleMode ordinals. initKeys fills keys. The static block mixes them by rotation,
 * bit reversal and masked shifting, then writes the results at the FIRST, SECOND and THIRD
 * ordinals. An unwritten slot stays 0.
 */
package com.prisarel.login;

class KeySchedule {
   private static int[] keys;
   private static int mixed;
   static int[] codes;
   private static int reversed;
   private static int rotated;

   static {
      // This has to come before the three derivations, which all index into keys.
      initKeys();
      // This rotates keys[0] right by keys[1]. Java uses only the low five bits of an int shift
      // count, so << -n equals << (32 - n); for example, 0x1 rotated by 4 gives 0x10000000.
      mixed = keys[0] >>> keys[1] | keys[0] << -keys[1];
      reversed = Integer.reverse(keys[2]);
      // The left shift count is (keys[4] ^ keys[5]) + keys[6], and keys[5] also serves as the mask
      // on the combined result.
      rotated = (keys[3] >>> keys[4] | keys[3] << (keys[4] ^ keys[5]) + keys[6]) & keys[5];
      // Switch table over ScheduleMode; each entry is skipped if its constant is missing
      codes = new int[ScheduleMode.values().length];
      l1: {
         l2: {
            try {
               codes[ScheduleMode.FIRST.ordinal()] = mixed;
            } catch (NoSuchFieldError e) {
               break l2;
            }
            "".length();
            // When this comparison holds, control leaves l1, and the SECOND and THIRD slots keep
            // 0.
            if ((0x93 ^ 0x89 ^ (0x54 ^ 0x4a)) <= ((0xd ^ 0x67 ^ (0x35 ^ 0x18)) & (52 + 135 - 68 + 87
                  ^ 95 + 35 - 89 + 96
                  ^ -StringDecoder7.C("\u03f6", (byte) 11, 67).length()))) {
               break l1;
            }
         }
         l3: {
            try {
               codes[ScheduleMode.SECOND.ordinal()] = reversed;
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
            if (((6 ^ 0x16) & ~(0x2f ^ 0x3f))
                  == StringDecoder7.A("\u00b5", (byte) 11, 65).length()) {
               break l1;
            }
         }
         l4: {
            try {
               codes[ScheduleMode.THIRD.ordinal()] = rotated;
            } catch (NoSuchFieldError e) {
               break l4;
            }
            "".length();
            if (((184 + 1 - 10 + 78 ^ 26 + 105 - 98 + 139)
                  & (StringDecoder7.F("\u04e7\u04e8\u04e9", (byte) 11, 70).length()
                  ^ (0xe9 ^ 0xbb) ^ -StringDecoder7.C("\u03f6", (byte) 11, 67).length())) != 0) {}
         }
      }
   }

   private static void initKeys() {
      keys = new int[7];
      keys[0] = -(~0x4630 & 0x56ff) & (~0x110 & 0x51de);
      keys[1] = 160 + 67 - 62 + 9;
      keys[2] = -(~0x4110 & 0x75fb) & (~0x4a01 & 0x40007eeb);
      keys[3] = 0xd0 ^ 0x8c ^ (0x71 ^ 0x21);
      keys[4] = 134 + 172 - 211 + 85 ^ 83 + 56 - 35 + 46;
      keys[5] = -StringDecoder7.F("\u0523", (byte) 71, 70).length();
      keys[6] = StringDecoder7.D("\u04aa", (byte) 71, 68).length();
   }
}
