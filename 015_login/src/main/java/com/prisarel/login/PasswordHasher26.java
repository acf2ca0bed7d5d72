/*
 * Produces bcrypt hashes using the 2Y version prefix. The first argument to the hasher is a
 * rotated and masked int that the static block computes once.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher26 extends CredentialVerifier2 {

    private static int[] hashParams;
    private static final BCrypt.Hasher hasher;
    private static int hashSeed;
    static { initHashParams(); hashSeed = (hashParams[0] >>> hashParams[1] | hashParams[0] << (hashParams[1] ^ hashParams[2]) + hashParams[3]) & hashParams[2]; hasher = BCrypt.with(BCrypt.Version.VERSION_2Y); }

    public static String hash(String password) {
        // A null password throws NullPointerException here. Non-ASCII characters become multi-byte
        // UTF-8 sequences before hashing.
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        // The hasher returns bytes, and they are decoded as UTF-8 to form the returned string.
        return new String(PasswordHasher26.hasher.hash(PasswordHasher26.hashSeed, passwordBytes), StandardCharsets.UTF_8);
    }

    private static void initHashParams() {
        hashParams = new int[4];
        hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        hashParams[1] = 3 + 34 - -97 + 19;
        hashParams[2] = -StringDecoder7.B("\u00c7", (byte) 20, 66).length();
        hashParams[3] = StringDecoder7.F("\u04f0", (byte) 20, 70).length();
    }
}
