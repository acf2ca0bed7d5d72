/*
 * Holds one string constant, produced by StringDecoder7.F once at class initialization.
 */
package com.prisarel.login;

class MessageStrings2 {
   static final String decodedText = StringDecoder7.F("\u053b\u052d\u0541\u053e\u0540\u053e\u0532\u0541", (byte) 11, 70);
}
