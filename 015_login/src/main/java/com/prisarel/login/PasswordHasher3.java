/*
 * Sets the shared Argon2Hasher instance to an Argon2d hasher when this class is first initialised.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class PasswordHasher3 extends PasswordHasher2 {

    static {
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Types.ARGON2d);
    }
}
