/*
 * Hashes a password with BCrypt at the cost set in the current feature flags. The password is
 * encoded as UTF-8 bytes, and the hash bytes are returned as a UTF-8 string.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher7
extends PasswordVerifier {
    private static BCrypt.Hasher hasher;

    public static String hash(String string) {
        byte[] byArray = BCryptHashers.defaultHasher.hash(FeatureFlags.current.getBcryptCost(), string.getBytes(StandardCharsets.UTF_8));
        return new String(byArray, StandardCharsets.UTF_8);
    }
}
