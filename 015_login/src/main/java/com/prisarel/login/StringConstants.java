/*
 * Decodes one string once, at class load, and keeps it in the static text field.
 */
package com.prisarel.login;

class StringConstants {
   static final String text;
    
   static {
        text = StringDecoderA.decode("\u0590\u0582\u0596\u0593\u0595\u0593\u0587\u0596", (byte) 0x60, 69);

   }
}
