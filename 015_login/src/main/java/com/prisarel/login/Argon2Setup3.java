/*
 * When this class is first initialized, its static block creates an Argon2id instance through
 * Argon2Factory and stores it in the static Argon2Hasher.argon2 field.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Setup3 extends PasswordHasher2 {

    static {
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Types.ARGON2id);
    }
}
