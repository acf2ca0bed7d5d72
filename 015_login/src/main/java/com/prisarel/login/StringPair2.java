package com.prisarel.login;

/**
 * Both fields are final and stored exactly as passed, null included.
 */
public class StringPair2 {
    public final String first;
    public final String second;

    public StringPair2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
