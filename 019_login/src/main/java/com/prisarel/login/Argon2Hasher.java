/*
 * Password hasher that hands an Argon2d instance from Argon2Factory to the AbstractPasswordHasher
 * base.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Hasher extends AbstractPasswordHasher {

    public Argon2Hasher() {
        super(Argon2Factory.create(Argon2Types.ARGON2d));
    }
}
