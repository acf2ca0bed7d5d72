/*
 * Fills the shared three-slot KeyLengthSwitchMap.keyLengths table with the lengths of three
 * decoded strings.
 */
package com.prisarel.login;

class EnumOrdinalMap2 {
   private static int[] cachedOrdinalsA;
   static int[] cachedOrdinalsB;

   /**
    * Replaces any earlier table. Each slot holds only a length, so readers get counts, not text.
    */
   private static void initOrdinals() {
      KeyLengthSwitchMap.keyLengths = new int[3];
      KeyLengthSwitchMap.keyLengths[0] = StringDecoder20.decodeOffset127Alt(
         "",
         (byte)52,
         67
      )
      .length();
      KeyLengthSwitchMap.keyLengths[1] = StringDecoder5.decodeOffset949Alt(
         "",
         (byte)52,
         68
      )
      .length();
      KeyLengthSwitchMap.keyLengths[2] = ByteArrayDecoder.decodeOffsetLarge(
         "",
         (byte)52,
         68
      )
      .length();
   }
}
