/*
 * Holds one constant string, built by StringDecoder7.A at class load.
 */
package com.prisarel.login;

class MessageStrings {
    static final String text = StringDecoder7.A("\u011d\u010f\u0123\u0120\u0122\u0120\u0114\u0123", (byte) 21, 65);
}
