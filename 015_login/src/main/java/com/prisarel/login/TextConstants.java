package com.prisarel.login;

class TextConstants {

    static {
        // Runs once on class initialization and writes SharedText, not this class.
        SharedText.text = StringDecoder7.E("\u055c\u054e\u0562\u055f\u0561\u055f\u0553\u0562", (byte) 44, 69);
    }
}
