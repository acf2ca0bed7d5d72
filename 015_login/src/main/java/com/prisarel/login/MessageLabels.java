/*
 * Holds one string constant, produced once at class initialization by StringDecoder7.F.
 */
package com.prisarel.login;

class MessageLabels {

   static final String text;

   static {
      text = StringDecoder7.F("\u05ac\u059e\u05b2\u05af\u05b1\u05af\u05a3\u05b2", (byte)124, 70);
   }
}
