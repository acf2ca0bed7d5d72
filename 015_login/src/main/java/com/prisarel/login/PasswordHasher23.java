/*
 * Hashes a password with bcrypt version 2a at the configured cost and returns the hash bytes
 * decoded as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher23 extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hashPassword(String password) {
        // The cost is read from ConfigHolder2 on each call, and a null password throws
        // NullPointerException from getBytes.
        byte[] hash = hasher.hash(ConfigHolder2.BCRYPT_COST.asInt(), password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

}
