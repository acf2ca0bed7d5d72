/*
 * Turns a plaintext password into a bcrypt hash string, using a hasher and round count kept in
 * static fields.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher28 extends CredentialVerifier2 {

    private static BCrypt.Hasher hasher;
    private static int rounds;
    private static int[] hashParams;

    /**
     * Encodes the password as UTF-8 before hashing and turns the hash bytes back into a UTF-8
     * string; a null password throws NullPointerException.
     */
    public static String hash(String password) {
        byte[] hash = hasher.hash(rounds, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

    private static void initKeys() {
        hashParams = new int[4];
        hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        hashParams[1] = 3 + 34 - -97 + 19;
        hashParams[2] = -StringDecoder7.D("\u0513", (byte) 106, 68).length();
        hashParams[3] = StringDecoder7.F("\u0546", (byte) 106, 70).length();
    }

}
