/*
 * Hashes a password by encoding it as UTF-8 and passing it, with the configured BCRYPT_COST, to
 * PasswordHashers.current.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt$Hasher;

import java.nio.charset.StandardCharsets;

public class PasswordHasher29
extends CredentialVerifier2 {
    private static BCrypt$Hasher hasher;

    public static String hashPassword(String string) {
        // A null string throws NullPointerException at getBytes, before any hashing happens.
        byte[] hashed = PasswordHashers.current.hash(Config2.BCRYPT_COST.value(), string.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
