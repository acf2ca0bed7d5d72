/*
 * Holds one string constant, computed once by StringDecoder7.F when the class initialises.
 */
package com.prisarel.login;

class Messages2 {

    static final String message;

    static {
        message = StringDecoder7.F("\u05a8\u059a\u05ae\u05ab\u05ad\u05ab\u059f\u05ae", (byte) 120, 70);
    }
}
