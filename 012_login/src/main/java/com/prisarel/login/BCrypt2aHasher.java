/*
 * Hashes a password with BCrypt version 2a, reading the cost from ServerConfig.bcryptRounds on
 * each call and returning the hash bytes as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCrypt2aHasher extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher;

    public static String hash(String password) {
        byte[] result = hasher.hash(ServerConfig.bcryptRounds.getInt(), password.getBytes(StandardCharsets.UTF_8));
        return new String(result, StandardCharsets.UTF_8);
    }

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }
}
