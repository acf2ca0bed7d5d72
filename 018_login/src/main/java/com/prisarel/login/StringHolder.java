package com.prisarel.login;

import lombok.Getter;

public class StringHolder extends EncodedMessage {
    static final StringHolder instance;
    private static int magic;
    @Getter
    private final String value;

    static {
        magic = Integer.reverse(0);
        instance = new StringHolder(null, magic, null);
    }

    public StringHolder(byte[] data, int count, String value) {
        super(data, count);
        this.value = value;
    }
}
