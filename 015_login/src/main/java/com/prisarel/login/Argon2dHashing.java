/*
 * Picks the Argon2d variant when the class initializes, storing a factory-built instance in
 * Argon2Holder4.argon2.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2dHashing extends PasswordHasher2 {

    static {
        Argon2Holder4.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d);
    }
}
