/*
 * Picks the Argon2i variant by storing a factory-made instance in Argon2Hasher9's shared static
 * field when this class first loads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2iHasher extends PasswordHasher2 {

    static {
        Argon2Hasher9.argon2 = Argon2Factory.create(Argon2Types.ARGON2i);
    }
}
