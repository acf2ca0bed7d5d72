package com.prisarel.login;

class LengthTable4 {
   static int[] cachedLengths;
   private static int[] cachedKeys;

   private static void initLengths() {
      KeyLengthSwitchMap.keyLengths = new int[3];
      KeyLengthSwitchMap.keyLengths[0] = FallbackStringDecoder.unshiftCharsBy1212("", (byte) 124, 70).length();
      KeyLengthSwitchMap.keyLengths[1] = StringDecoder12.decodeValue("", (byte) 124, 69).length();
      KeyLengthSwitchMap.keyLengths[2] = StringUnshifter.decodeText("", (byte) 124, 68).length();
   }
}
