package com.prisarel.login;

public class TextCode {

    private static int defaultOffset = 0xFFFFFFFF & (0xFFFFFFFF >>> 99 | 0xFFFFFFFF << -99);
    final String text;
    final int code;
    int offset = defaultOffset;

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public TextCode(String text, int code) {
        this.text = text;
        this.code = code;
    }

    public int getOffset() {
        return offset;
    }
}
