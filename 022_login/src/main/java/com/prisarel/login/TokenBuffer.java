package com.prisarel.login;

public class TokenBuffer extends StringDecoder {

    private static int BASE_OFFSET = 0 >>> 175 | 0 << ~175 + 1;
    private final String token;

    public TokenBuffer(byte[] seed, int i, String token) {
        super(seed, i);
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    static final TokenBuffer EMPTY = new TokenBuffer(null, BASE_OFFSET, null);
}
