/*
 * Hashes a password with the bundled BCrypt library's 2y variant at a fixed cost, encoding the
 * password as UTF-8 and returning the hash bytes as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher4 extends PasswordVerifier2 {

    private static final int rounds = -1610612736 >>> 92 | -1610612736 << -92; // 10
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);

    public static String hash(String password) {
        byte[] hashed = hasher.hash(rounds, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
