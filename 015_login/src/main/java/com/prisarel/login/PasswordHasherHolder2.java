/*
 * Loading this class sets the shared Argon2Hasher instance to an Argon2id hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class PasswordHasherHolder2 extends PasswordHasher2 {

    static {
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }
}
