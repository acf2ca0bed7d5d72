/*
 * Loading this class sets the shared Argon2Holder.argon2 field to an Argon2d hasher.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Holder2 extends PasswordHasher2 {

    static {
        Argon2Holder.argon2 =
                Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d);
    }
}
