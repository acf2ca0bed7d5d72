/*
 * Extends CredentialVerifier2 with a single static bcrypt hasher fixed to version 2A, and adds no
 * methods.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;
import com.prisarel.login.lib.bcrypt.BCrypt.Hasher;
import com.prisarel.login.lib.bcrypt.BCrypt.Version;

public class BCryptPasswordHasher3 extends CredentialVerifier2 {

    /**
     * Static, so one hasher is built at class load and shared by every instance.
     */
    private static final Hasher hasher = BCrypt.with(Version.VERSION_2A);

}
