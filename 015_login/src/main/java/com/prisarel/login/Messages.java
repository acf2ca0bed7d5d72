package com.prisarel.login;

class Messages {

    static String text;

    static {
        // Writes SharedText.text, not this class's own text field.
        SharedText.text = StringDecoder7.D("\u048f\u0481\u0495\u0492\u0494\u0492\u0486\u0495", (byte) 34, 68);
    }
}
