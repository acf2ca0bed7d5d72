/*
 * Hashes passwords with bcrypt version 2a, taking the cost factor from
 * FeatureFlags.INSTANCE.getInt().
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher20 extends AbstractPasswordHasher {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hashPassword(String password) {
        // The password is encoded as UTF-8 bytes, and the returned bcrypt hash bytes are decoded
        // back with UTF-8 into the result string.
        byte[] data = hasher.hash(FeatureFlags.INSTANCE.getInt(), password.getBytes(StandardCharsets.UTF_8));
        return new String(data, StandardCharsets.UTF_8);
    }
}
