/*
 * Loading this class stores an Argon2d instance in the shared holder's argon2 field.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Hashing
extends PasswordHasher2 {
    static {
        // Runs once at class initialization and replaces any value the field held before.
        HashAlgorithmHolder.argon2 = Argon2Factory.create(Argon2Types.ARGON2d);
    }
}
