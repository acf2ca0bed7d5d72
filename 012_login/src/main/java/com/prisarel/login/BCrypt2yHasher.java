/*
 * Hashes a password with BCrypt version 2y and returns the hash bytes as UTF-8 text, using a cost
 * set in the static initializer rather than read from ServerConfig.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCrypt2yHasher extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher;
    private static int cost;

    public static String hash(String password) {
        byte[] result = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(result, StandardCharsets.UTF_8);
    }

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
        // Set once at class load, so changing configuration later does not change this cost.
        BCrypt2yHasher.cost = 83886080 >>> 23 | 83886080 << -23;
    }
}
