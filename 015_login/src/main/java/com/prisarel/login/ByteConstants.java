/*
 * Builds three byte constants once, at class load: initBytes fills an int table, and the static
 * block narrows each entry to a byte.
 */
package com.prisarel.login;

public class ByteConstants {
   private static int[] constants;
   public static final byte flagByte;
   public static final byte firstByte;
   public static final byte secondByte;
   static {
      // initBytes must run first, because the byte fields below read the table it fills.
      initBytes();
      // The byte cast keeps only the low eight bits of each int.
      firstByte = (byte) (constants[0]);
      secondByte = (byte) (constants[1]);
      flagByte = (byte) (constants[2]);
   }
   

   
   private static void initBytes() {
        constants = new int[3];
        constants[0] = StringDecoder7.F("\u052f", (byte)83, 70).length();
        constants[1] = (108 + 47 - -8 + 16 ^ (36 + 203 - 145 + 117)) & (0x7B ^ 0x2C ^ (0x80 ^ 0xB7) ^ -StringDecoder7.F("\u052f", (byte)83, 70).length());
        constants[2] = StringDecoder7.A("\u0145\u0146", (byte)83, 65).length();
    }
}
