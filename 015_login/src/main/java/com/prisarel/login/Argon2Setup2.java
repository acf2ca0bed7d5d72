/*
 * Loading this class puts a new Argon2i hasher into Argon2Hasher9's static argon2 field, once per
 * class load.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Setup2 extends PasswordHasher2 {

    // Installs the shared Argon2i instance
    static {
        Argon2Hasher9.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
    }
}
