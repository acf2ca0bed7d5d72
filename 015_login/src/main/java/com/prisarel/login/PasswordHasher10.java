/*
 * Hashes passwords with BCrypt version 2y. The static initializer builds a four-entry parameter
 * table, derives an int seed from it, then creates the hasher; hash passes that seed and the
 * password bytes to the hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher10 extends CredentialVerifier2 {

    private static BCrypt.Hasher hasher;

    public static String hash(String password) {
        // The password is encoded as UTF-8 before hashing, and the hash bytes are turned back into
        // a String as UTF-8.
        byte[] hashedPassword = PasswordHasherState.hasher.hash(PasswordHasherState.hashSeed, password.getBytes(StandardCharsets.UTF_8));

        return new String(hashedPassword, StandardCharsets.UTF_8);
    }

    private static void initConstants34() {
        PasswordHasherState.hashParams = new int[4];
        PasswordHasherState.hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        PasswordHasherState.hashParams[1] = 3 + 34 - -97 + 19;
        PasswordHasherState.hashParams[2] = -StringDecoder7.D("\u054c", (byte) 125, 68).length();
        PasswordHasherState.hashParams[3] = StringDecoder7.F("\u0559", (byte) 125, 70).length();
    }

    static {
        PasswordHasherState.initConstants34();
        // Reads hashParams, so initConstants34 must run first; the seed is entry 0 shifted right
        // by entry 1, ORed with entry 0 shifted left by (entry 1 XOR entry 2) plus entry 3, all
        // ANDed with entry 2.
        PasswordHasherState.hashSeed = ((PasswordHasherState.hashParams[0] >>> PasswordHasherState.hashParams[1]) | (PasswordHasherState.hashParams[0] << (PasswordHasherState.hashParams[1] ^ PasswordHasherState.hashParams[2]) + PasswordHasherState.hashParams[3])) & PasswordHasherState.hashParams[2];
        PasswordHasherState.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

}
