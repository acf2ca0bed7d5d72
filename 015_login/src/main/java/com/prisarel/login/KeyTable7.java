/*
 * Carries an initializer that writes into KeyTable30.constants rather than its own fields. It
 * allocates five ints and fills them from constant expressions and StringDecoder7 result lengths.
 */
package com.prisarel.login;

class KeyTable7 {
   private static int hash;
   private static int checksum;
   private static int[] keys;
   static int[] table;

   private static void initKeys() {
      KeyTable30.constants = new int[5];
      KeyTable30.constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
      KeyTable30.constants[1] = 0xf2 ^ 0xc7;
      KeyTable30.constants[2] = -StringDecoder7.B("\u018b", (byte) 118, 66).length();
      KeyTable30.constants[3] = StringDecoder7.C("\u0537", (byte) 118, 67).length();
      KeyTable30.constants[4] = ~0x43f0 & 0x400043f0;
   }
}
