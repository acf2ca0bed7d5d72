/*
 * Hashes a password with bcrypt version 2a through one shared hasher and returns the hash as UTF-8
 * text.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;
import at.favre.lib.crypto.bcrypt.BCrypt.Hasher;
import at.favre.lib.crypto.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class BCryptHasher4 extends PasswordVerifier {

    private static final Hasher hasher = BCrypt.with(Version.VERSION_2A);

    public static String hash(String password) {
        // The cost factor is read from the feature flags on every call, so a change there affects
        // hashes made afterwards, and the library adds a random salt each time.
        byte[] hashedBytes = hasher.hash(FeatureFlags.INSTANCE.bcryptCost(), password.getBytes(StandardCharsets.UTF_8));
        return new String(hashedBytes, StandardCharsets.UTF_8);
    }

}
