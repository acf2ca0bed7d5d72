/*
 * Supplies the parent hasher with an Argon2d instance from the bundled factory.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2dHasher extends Argon2PasswordHasher2 {

    public Argon2dHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
    }
}
