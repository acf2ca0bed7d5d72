/*
 * Hashes a password with bcrypt version 2a. The password text is encoded as UTF-8, and the cost
 * factor is read from the feature flags on every call.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BcryptPasswordEncoder extends PasswordVerifier {

    private static BCrypt.Hasher hasher;

    static {
        // Builds the shared hasher once, when this class loads, and stores it in
        // BcryptHasherHolder, where hash reads it.
        BcryptHasherHolder.hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }

    public static String hash(String password) {
        byte[] hashedPassword = BcryptHasherHolder.hasher.hash(FeatureFlags.INSTANCE.bcryptCost(),
                password.getBytes(StandardCharsets.UTF_8));
        // Bcrypt output is ASCII text, so decoding it as UTF-8 gives the usual printable hash
        // string.
        return new String(hashedPassword, StandardCharsets.UTF_8);
    }
}
