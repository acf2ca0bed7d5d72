/*
 * Hashes passwords with bcrypt version 2a through one shared hasher. The cost is read from
 * FeatureFlags at each call, and the hash is returned as UTF-8 text.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher11
extends PasswordVerifier {
    private static final BCrypt.Hasher hasher;

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }

    public static String hash(String password) {
        byte[] hash = hasher.hash(FeatureFlags.INSTANCE.getBcryptCost(), password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
