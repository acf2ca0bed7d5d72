/*
 * Holds one string constant that StringDecoder7 produces at class load.
 */
package com.prisarel.login;

class ConstantsHolder5 {
   static final String text;
   
   static {
      text = StringDecoder7.C("\u0540\u0532\u0546\u0543\u0545\u0543\u0537\u0546", (byte)93, 67);
   }
}
