/*
 * Gives a no-argument password hasher by passing an Argon2id instance from Argon2Factory to
 * Argon2PasswordHasher2.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2PasswordHasher extends Argon2PasswordHasher2 {

    public Argon2PasswordHasher() {
        super(Argon2Factory.create(Argon2Types.ARGON2id));
    }

}
