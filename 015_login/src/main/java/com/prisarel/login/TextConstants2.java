/*
 * Sets Constants.TEXT once, when the class loads, from a StringDecoder7.C call.
 */
package com.prisarel.login;

class TextConstants2 {
    static {
        Constants.TEXT = StringDecoder7.C("\u0504\u04f6\u050a\u0507\u0509\u0507\u04fb\u050a",
                (byte) 73, 67);
    }
}
