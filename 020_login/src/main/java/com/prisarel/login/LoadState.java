package com.prisarel.login;

import lombok.Getter;

public class LoadState extends StringDecryptor2 {

    static final LoadState EMPTY = new LoadState(null, 0 >>> 30 | 0 << -30, null);

    @Getter
    private final String label;

    public LoadState(byte[] name, int laziness, String label) {
        super(name, laziness);
        this.label = label;
    }
}
