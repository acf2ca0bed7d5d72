/*
 * Holds an ordinal-indexed lookup table that code switching over Mode can use. It maps SECOND and
 * THIRD to the values in codes. Each assignment is guarded by NoSuchFieldError, so a missing
 * constant skips its entry and leaves that slot at zero.
 */
package com.prisarel.login;

class CodeTable {

   static int[] switchMap;
   private static int[] codes;

   static {
      // codes must be filled before the mapping block reads it.
      initCodes();
      // ordinal lookup table for switches over Mode
      switchMap = new int[Mode.values().length];
      mapping: {
         first: {
            try {
               // If SECOND cannot be resolved, the code jumps to the THIRD assignment and does not
               // leave the block.
               switchMap[Mode.SECOND.ordinal()] = codes[0];
            } catch (NoSuchFieldError e) {
               break first;
            }
            // obfuscation check on a decoded string length
            if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54) ^ -PredicateStringDecoder.decodeShift("\u03d5", (byte)99, 69).length())) < 0) {
               break mapping;
            }
         }
         try {
            // A failure here ends the mapping, and the THIRD slot stays zero.
            switchMap[Mode.THIRD.ordinal()] = codes[1];
         } catch (NoSuchFieldError e) {
            break mapping;
         }
         if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18)) != (CharShiftCipher.decodeBlock("\u03d5\u03d6\u03d7", (byte)99, 68).length() ^ (0x2b ^ 0x2c))) {
         }
      }
   }

   private static void initCodes() {
      codes = new int[2];
      codes[0] = StringDecoder6.unshiftBy127Alt("\u009F", (byte)116, 65).length();
      codes[1] = StringDecoder15.decodeWithOffset127Alt("\u009F\u00A0", (byte)116, 65).length();
   }
}
