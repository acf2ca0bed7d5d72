package com.prisarel.login;

/**
 * Interface that defines a way to perform hashing and authentication.
 */
public interface PasswordHasher2 {

    /**
     * Validate the password, returns true if the password is valid for this hasher.
     */
    boolean isValidPassword(String password);

    /**
     * Returns the hash string of the password.
     */
    String hash(String password);

    /**
     * Returns true if the password matches
     */
    boolean matches(String password, String hash);
}
