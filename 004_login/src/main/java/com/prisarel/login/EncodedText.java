package com.prisarel.login;

import lombok.Generated;

public class EncodedText extends DecodedPayload {
    static final EncodedText EMPTY;

    @Generated
    public String getText2() {
        return text;
    }

    private final String text;
    private static int defaultIndex;

    static {
        defaultIndex = Integer.reverse(0);
        EMPTY = new EncodedText(null, defaultIndex, null);
    }

    public EncodedText(byte[] first, int second, String third) {
        super(first, second);
        this.text = third;
    }
}
