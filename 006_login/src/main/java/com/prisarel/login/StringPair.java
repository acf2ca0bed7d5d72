package com.prisarel.login;

public class StringPair {

    private static int emptyLength = (0 >>> 123 | 0 << -123) & ~0;

    public final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    static {
        EMPTY = new StringPair[StringPair.emptyLength];
    }

    static final StringPair[] EMPTY;

    public final String first;

}
