package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The account table's columns, as the storage set-up brought in from 021_login (CallSiteStrings'
 * migrate) names them when it creates the table. No part of the first commit declares it; written
 * from that caller, with only what it calls. The columns' names are hidden in the first commit, so
 * each name is an empty text here, as the other hidden names.
 */
public enum KeyPart {
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    FIFTH,
    SIXTH,
    SEVENTH,
    EIGHTH,
    NINTH,
    TENTH,
    ELEVENTH,
    TWELFTH;

    private final String name = new String(new byte[] {}, StandardCharsets.UTF_8);

    public String getName() {
        return name;
    }
}
