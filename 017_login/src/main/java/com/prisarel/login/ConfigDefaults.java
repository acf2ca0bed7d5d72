/*
 * Fills StateSwitchMap6.codes with nine integers.
 */
package com.prisarel.login;

class ConfigDefaults {
   static int[] hashes;
   private static int[] values;

   private static void initDefaults() {
      // Allocates a new array each time this runs, so any earlier values are dropped.
      StateSwitchMap6.codes = new int[9];
      // Each of the first three entries depends only on the length of the decoder's result, not on
      // its characters; the remaining six come from constant XOR expressions.
      StateSwitchMap6.codes[0] = StringDecoder11.decodeOffset127Alt("\u009f", (byte)50, 65).length();
      StateSwitchMap6.codes[1] = FallbackStringDecoder.decodeOffsetLargeAlt("\u03d5\u03d6", (byte)50, 69).length();
      StateSwitchMap6.codes[2] = StringDecoder14.decodeOffset1212("\u04dc\u04dd\u04de", (byte)50, 71).length();
      StateSwitchMap6.codes[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
      StateSwitchMap6.codes[4] = 0x9c ^ 0x99;
      StateSwitchMap6.codes[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
      StateSwitchMap6.codes[6] = 0x86 ^ 0x81;
      StateSwitchMap6.codes[7] = 0x3b ^ 0x33;
      StateSwitchMap6.codes[8] = 0x29 ^ 0x20;
   }
}
