package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

/**
 * Holds a BCrypt hasher for version 2a.
 */
public class PasswordHasher18 extends CredentialVerifier2 {

    /**
     * One shared hasher, created once when the class loads and fixed to version 2a.
     */
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

}
