/*
 * Fills a nine-entry int table kept on EnumSwitchMaps, using mixed integer arithmetic and the
 * lengths of strings returned by StringDecoder7. The class itself offers only a no-argument
 * constructor and this private initializer.
 */
package com.prisarel.login;

class ConstantTable7 {
   private static int reserved2;
   private static int[] constants;
   private static int reserved4;
   private static int reserved1;
   private static int reserved3;
   
   ConstantTable7() {
      super();
   }
   
   private static void initConstantTable() {
      // Each call replaces any earlier array; entry 2 negates a string length, so it is never
      // positive.
      EnumSwitchMaps.constants = new int[9];
      EnumSwitchMaps.constants[0] = 113 + 86 - 83 + 17 ^ 145 + 93 - 149 + 60;
      EnumSwitchMaps.constants[1] = (115 ^ 81) + (50 + 65 - 100 + 147) - (14 ^ 98) + (122 ^ 54);
      EnumSwitchMaps.constants[2] = -StringDecoder7.D("\u0537", (byte)118, 68).length();
      EnumSwitchMaps.constants[3] = StringDecoder7.F("\u0552", (byte)118, 70).length();
      EnumSwitchMaps.constants[4] = -(~8194 & 12895) & (~26624 & 1073773148);
      EnumSwitchMaps.constants[5] = -(~4 & 32598) & (~2 & 67141459);
      EnumSwitchMaps.constants[6] = 1 + 125 - 17 + 31 ^ 79 + 36 - -12 + 23;
      EnumSwitchMaps.constants[7] = 19 ^ 123 ^ (211 ^ 179);
      EnumSwitchMaps.constants[8] = 47 + 48 - -25 + 10;
   }
}
