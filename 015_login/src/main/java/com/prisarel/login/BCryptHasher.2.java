package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHasher extends CredentialVerifier2 {
    /**
     * One shared hasher for the 2a variant, created once at class load.
     */
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
}
