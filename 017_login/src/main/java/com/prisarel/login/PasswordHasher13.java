package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

/**
 * The PasswordHasher13 class extends PasswordVerifier and holds
 * a BCrypt hasher.
 */
public class PasswordHasher13 extends PasswordVerifier {

    /**
     * Represents the BCrypt hasher.
     * This field is static and final.
     * It is initialized using the {@link BCrypt#with(BCrypt.Version)} method.
     */
    private static final BCrypt.Hasher hasher;

    static {
        // New hashes use BCrypt version 2a. Changing the version changes the prefix written into
        // every new hash.
        hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }
}
