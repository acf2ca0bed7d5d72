package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The one-way digest that DebugFlags2.getState stores for a fresh random id. No part of the first
 * commit declares it; 010's copy of getState (PluginCrypto.startSession) calls
 * StringDecryptor4.decryptKeyed, which hands the input to the digest helper (here 015's DigestUtil)
 * under an algorithm named in its hidden table. Written from the caller, with only the member it
 * calls; the algorithm's name stays hidden, an empty byte array as in the other ciphers' names.
 */
public class StringDecryptor2 {

    public static String decodeText(String input) {
        return DigestUtil.digest(new String(new byte[] {}, StandardCharsets.UTF_8), input);
    }
}
