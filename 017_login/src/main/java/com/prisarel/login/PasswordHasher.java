/*
 * Hashes passwords with bcrypt version 2a through one shared static Hasher, using the cost factor
 * that FeatureFlags reports.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;
import at.favre.lib.crypto.bcrypt.BCrypt.Hasher;
import at.favre.lib.crypto.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher extends AbstractPasswordHasher {

    private static final Hasher hasher = BCrypt.with(Version.VERSION_2A);

    /**
     * The library adds a random salt, so hashing one password twice gives different strings. A
     * null password throws NullPointerException from getBytes.
     */
    public static String hashPassword(String password) {
        byte[] text = hasher.hash(FeatureFlags.INSTANCE.getHashCost(), password.getBytes(StandardCharsets.UTF_8));
        return new String(text, StandardCharsets.UTF_8);
    }
}
