/*
 * Picks the Argon2id variant when the class initializes, storing a factory-built instance in
 * Argon2Hasher.argon2.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2idHashing extends PasswordHasher2 {

    static {
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }
}
