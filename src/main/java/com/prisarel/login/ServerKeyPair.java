package com.prisarel.login;

import java.security.KeyPair;

/**
 * The plugin's server key pair as the storage set-up brought in from 021_login hands it on
 * (CallSiteStrings' reload, after reading it from the table of stored values). 021's own class,
 * named CallSiteStrings3 there, stands only as the pieces CallSiteStrings3.java … .8.java (its
 * settings loader, whose setKeyPair keeps the pair), which the build does not hold; written from
 * that caller, with the one member it calls: it keeps the pair.
 */
public final class ServerKeyPair {
    static KeyPair keyPair;

    private ServerKeyPair() {
    }

    public static void apply(KeyPair keyPair) {
        ServerKeyPair.keyPair = keyPair;
    }
}
