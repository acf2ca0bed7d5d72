/*
 * Holds two public byte keys and a private sizes array. initSizes instead fills the three-entry
 * ByteConstants3.constants with values computed from literals and from StringDecoder7 string
 * lengths.
 */
package com.prisarel.login;

public class KeyTable12 {

   public static byte xorKeyC;
   public static byte xorKeyD;
   private static int[] sizes;


   private static void initSizes() {
      ByteConstants3.constants = new int[3];
      ByteConstants3.constants[0] = StringDecoder7.C("\u03ff", (byte)14, 67).length();
      ByteConstants3.constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (0x7b ^ 0x2c ^ (0x80 ^ 0xb7) ^ -StringDecoder7.F("\u04ea", (byte)14, 70).length());
      ByteConstants3.constants[2] = StringDecoder7.F("\u04ea\u04eb", (byte)14, 70).length();
   }
}
