package com.prisarel.login;

/**
 * What the storage set-up brought in from 021_login hands the stored secret to (CallSiteStrings'
 * loadOrCreateSecret, whose files call it AuthMessenger; the build's AuthMessenger is another class,
 * so it is named here by what it does). No part of the first commit declares it; written from that
 * caller, with the one member it calls.
 */
public interface SecretKeyReceiver {
    void setSecretKey(byte[] secretKey);
}
