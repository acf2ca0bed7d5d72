/*
 * Assigns the inherited static argon2 field an ARGON2i instance from Argon2Factory when this class
 * is first initialized.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher9 extends PasswordHasher2 {

    static {
        argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
    }
}
