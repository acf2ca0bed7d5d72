/*
 * Holds one string constant, which StringDecoder7 produces when the class loads.
 */
package com.prisarel.login;

class MessageConstants {

	static final String label = StringDecoder7.D("\u0498\u048a\u049e\u049b\u049d\u049b\u048f\u049e", (byte)37, 68);
}
