/*
 * Holds one shared Argon2 instance of the ARGON2d variant, created once when the class is first
 * initialized.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;
import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2PasswordHasher2 extends PasswordHasher2 {
    private static final Argon2 argon2;

    static {
        argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d);
    }
}
