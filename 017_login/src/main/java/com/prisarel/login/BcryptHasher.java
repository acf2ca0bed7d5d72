/*
 * Hashes passwords with bcrypt version 2a through one shared hasher. The cost comes from
 * FeatureFlags.BCRYPT_COST, and the encoded hash is returned as a UTF-8 string.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BcryptHasher extends PasswordVerifier {

    static final at.favre.lib.crypto.bcrypt.BCrypt.Hasher hasher = at.favre.lib.crypto.bcrypt.BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hash(String inputPassword) {
        byte[] hashed = hasher.hash(FeatureFlags.BCRYPT_COST.asInt(), inputPassword.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
