/*
 * Picks the Argon2id variant by storing a factory-made instance in Argon2Hasher's shared static
 * field when this class first loads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2idHasher extends PasswordHasher2 {

    static {
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Types.ARGON2id);
    }
}
