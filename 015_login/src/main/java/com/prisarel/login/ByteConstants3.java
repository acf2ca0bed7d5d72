/*
 * Builds three byte constants once, when the class initializes, by filling an int array from the
 * lengths of decoded strings and from integer arithmetic, then narrowing each entry to a byte.
 */
package com.prisarel.login;

public class ByteConstants3 {

   public static final byte thirdByte;
   public static final byte secondByte;
   public static final byte firstByte;
   static int[] constants;

   static void initConstants() {
      constants = new int[3];
      constants[0] = StringDecoder7.E("\u053d", (byte) 97, 69).length();
      constants[1] = (36 + 203 - 145 + 117 ^ 108 + 47 - -8 + 16) & (123 ^ 44 ^ (128 ^ 183) ^ -StringDecoder7.A("\u0161", (byte) 97, 65).length());
      constants[2] = StringDecoder7.D("\u04f8\u04f9", (byte) 97, 68).length();
   }

   static {
      // This must run first because the assignments below read the array it creates.
      initConstants();
      firstByte = (byte) constants[0];
      secondByte = (byte) constants[1];
      thirdByte = (byte) constants[2];
   }
}
