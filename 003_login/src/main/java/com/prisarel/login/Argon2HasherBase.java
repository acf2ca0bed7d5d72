package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Base class to hash and verify passwords.
 *
 * <p>
 * This class is used to hash and verify passwords using the Argon2 algorithm.
 */
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class Argon2HasherBase {

    /**
     * The memory setting is multiplied by this, so a value of 64 passes 65536. Settings above
     * 2097151 overflow the int product.
     */
    private static final int memoryScale = 1024;
    private final Argon2 argon2;

    /**
     * Verifies a password against a hash string.
     *
     * @param password the password to verify.
     * @param hash the hash to verify against.
     * @return true if the password matches the hash, false otherwise.
     */
    public boolean verifyPassword(String password, String hash) {
        // A null password throws NullPointerException.
        return argon2.verify(hash, password.toCharArray());
    }

    /**
     * Hashes a password.
     *
     * @param password the password to hash.
     * @return the hashed password.
     */
    public String hashPassword(String password) {
        return argon2.hash(MessageBundle.ARGON2_ITERATIONS.asInt(), MessageBundle.ARGON2_MEMORY.asInt() * memoryScale, MessageBundle.ARGON2_PARALLELISM.asInt(), password.toCharArray());
    }
}
