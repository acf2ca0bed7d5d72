package com.prisarel.login;

/**
 * Both fields are final and stored exactly as passed, null included.
 */
public class SignedProperty {
    public final String first;
    public final String second;

    /** The empty array that 006's Profile gives a profile without entries (from 006's copy of this class). */
    static final SignedProperty[] EMPTY = new SignedProperty[0];

    public SignedProperty(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
