package com.prisarel.login;

import lombok.Getter;

public class ProtectedString extends HttpResponse {

    @Getter
    private final String value;

    public ProtectedString(byte[] key, int serverHash, String value) {
        super(key, serverHash);
        this.value = value;
    }

    private static int seed = Integer.reverse(0);
    static final ProtectedString EMPTY = new ProtectedString(null, seed, null);
}
