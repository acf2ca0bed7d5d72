package com.prisarel.login;

/**
 * Holds the static initialization of an encoded configuration string.
 */
class ConfigStrings {
    static {
        // Decode the encoded string at class initialization
        Constants.configText = StringDecoder7.F(
                "\u053b\u052d\u0541\u053e\u0540\u053e\u0532\u0541",
                (byte)11,
                70
        );
    }
}
