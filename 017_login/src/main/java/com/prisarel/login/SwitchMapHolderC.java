/*
 * Builds the ResultType switch table at class initialization, with codes for FOURTH and SIXTH
 * taken from a shared two-entry lengths array. A private method can fill that array from the
 * lengths of decoded strings.
 */
package com.prisarel.login;

class SwitchMapHolderC {
   private static int[] cache;

   static {
      // Must run first, because both table entries read the lengths array.
      SwitchLengthHolder.initLengths();
      // switch table for ResultType; constants missing at runtime are skipped
      SwitchLengthHolder.$SwitchMap$com$prisarel$login$ResultType = new int[ResultType.values().length];
      l1: {
         l2: {
            try {
               // Unmapped ResultType ordinals stay zero in the table.
               SwitchLengthHolder.$SwitchMap$com$prisarel$login$ResultType[ResultType.FOURTH.ordinal()] = SwitchLengthHolder.lengths[0];
            } catch (NoSuchFieldError e) {
               break l2;
            }
            "".length();
            // If the decoded string is empty, the whole block is left and SIXTH gets no entry.
            if(StringDecoder18.shiftDecode949("\u03d5", (byte)81, 68).length() == 0) {
               break l1;
            }
         }
         l3: {
            try {
               SwitchLengthHolder.$SwitchMap$com$prisarel$login$ResultType[ResultType.SIXTH.ordinal()] = SwitchLengthHolder.lengths[1];
            } catch (NoSuchFieldError e) {
               break l3;
            }
            "".length();
            // 0xdb ^ 0x8e and 0x4a ^ 0x1f are both 0x55, so the left side is 0; the body is empty,
            // so flow continues either way.
            if(((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f)) == StringDecoder17.decodeCharsMinus1212("\u04dc", (byte)81, 70).length()) {
               ;
            }
         }
      }
   }

   private static void initCodes() {
      // lengths[0] feeds FOURTH and lengths[1] feeds SIXTH.
      SwitchLengthHolder.lengths = new int[2];
      SwitchLengthHolder.lengths[0] = StringDecoder.decodeWideB("\u03d5", (byte)46, 68).length();
      SwitchLengthHolder.lengths[1] = StringDecoder4.decodeOffset1212Block("\u04dc\u04dd", (byte)46, 71).length();
   }

}
