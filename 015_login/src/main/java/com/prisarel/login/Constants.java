/*
 * Holds one shared string, built once at class load by StringDecoder7.E.
 */
package com.prisarel.login;

class Constants {

    static final String TEXT = StringDecoder7.E("\u0577\u0569\u057d\u057a\u057c\u057a\u056e\u057d", (byte) 71, 69);

}
