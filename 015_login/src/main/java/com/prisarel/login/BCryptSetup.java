/*
 * When this class loads, it installs a BCrypt version 2a hasher into PasswordHasher.hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptSetup extends CredentialVerifier2 {

    static {
        PasswordHasher.hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }

}
