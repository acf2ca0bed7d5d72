/*
 * Loading this class sets the inherited argon2 field to an Argon2id hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class PasswordHasherHolder extends PasswordHasher2 {

    static {
        argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }
}
