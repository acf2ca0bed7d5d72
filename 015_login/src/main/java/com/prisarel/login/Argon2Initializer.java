/*
 * Loading this class creates an ARGON2i hasher from Argon2Factory and stores it in the static
 * Argon2Hasher9.argon2 field.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Initializer extends PasswordHasher2 {

    static {
        Argon2Hasher9.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
    }

}
