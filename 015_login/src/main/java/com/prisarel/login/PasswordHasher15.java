/*
 * Produces bcrypt version 2a password hashes through one shared static hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher15
extends CredentialVerifier2 {
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hashPassword(String string) {
        // The cost is read from Config2 on every call, so a config change applies to the next
        // hash; the password is encoded as UTF-8 and the resulting hash bytes are decoded back as
        // UTF-8.
        byte[] byArray = hasher.hash(Config2.BCRYPT_COST.asInt(), string.getBytes(StandardCharsets.UTF_8));
        return new String(byArray, StandardCharsets.UTF_8);
    }
}
