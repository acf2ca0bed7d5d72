package com.prisarel.login;

import lombok.Generated;

public class StringPair {
    public final String left;
    public final String right;

    @Generated
    public StringPair(String right, String left) {
        this.right = right;
        this.left = left;
    }
}
