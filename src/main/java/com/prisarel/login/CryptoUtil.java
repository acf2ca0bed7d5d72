package com.prisarel.login;

/**
 * Loaded once by the Bukkit start before the login manager starts (nLogin.startServices: a failure
 * stops the server). No part of the first commit holds 015's copy and its caller calls only
 * load(). The CryptoUtil of 007, 009, 010 and 012 are other classes (RSA and Base64 helpers, a
 * platform holder) with no load(); the premium login's key pair is made by LoginPacketListener3
 * itself (CryptoKeys.generateKeyPair), so nothing the build holds is left for it to load. 015's
 * other callers (MessageCipher, DesStringDecoder11: encode, toHex, decrypt with a private key) are
 * out of the build. 018's CryptoUtil is a random-text helper; 020's (and 007's, in the build as
 * KeyPairCrypto) loads the public key from a bundled resource whose name is hidden, in its class
 * initialiser, with no load(); none is 015's copy.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static void load() {
    }
}
