/*
 * Hashes passwords with BCrypt version 2a, encoding the input as UTF-8, using the cost from
 * FeatureFlags.HASH_COST and returning the hash as a UTF-8 string.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher14 extends AbstractPasswordHasher {
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hashPassword(String string) {
        byte[] bytes = hasher.hash(FeatureFlags.HASH_COST.intValue(), string.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
