/*
 * Turns a password into a bcrypt hash string, using version 2Y and a cost factor fixed once when
 * the class loads. The static initializer fills the parameter table, derives the cost from it,
 * then builds the single shared hasher that every hash call reuses.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher extends HashingAlgorithm {

    private static final BCrypt.Hasher hasher;
    private static int cost;

    private static int[] hashParams;

    private static void initHashParams() {
        PasswordHasher.hashParams = new int[4];
        PasswordHasher.hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        PasswordHasher.hashParams[1] = 3 + 34 - -97 + 19;
        PasswordHasher.hashParams[2] = -StringDecoder7.A("\u00f9", (byte) 45, 65).length();
        PasswordHasher.hashParams[3] = StringDecoder7.E("\u0509", (byte) 45, 69).length();
    }

    static {
        // Must run first, because the cost expression reads hashParams and would fail on a null
        // array.
        initHashParams();
        // bcrypt cost factor derived from the parameter table
        PasswordHasher.cost = (PasswordHasher.hashParams[0] >>> PasswordHasher.hashParams[1] | PasswordHasher.hashParams[0] << (PasswordHasher.hashParams[1] ^ PasswordHasher.hashParams[2]) + PasswordHasher.hashParams[3]) & PasswordHasher.hashParams[2];
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hash(String password) {
        // The password is encoded as UTF-8 before hashing, and a null password fails at getBytes.
        byte[] hashed = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
