/*
 * Hashes a password with BCrypt version 2a, using the salt from ConfigKey.salt.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher2 extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hash(String password) {
        byte[] salt = ConfigKey.salt.getSalt();
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        // The password is encoded as UTF-8 bytes, and the hash bytes are decoded back to a string
        // as UTF-8.
        byte[] hashBytes = hasher.hash(salt, passwordBytes);
        return new String(hashBytes, StandardCharsets.UTF_8);
    }

}
