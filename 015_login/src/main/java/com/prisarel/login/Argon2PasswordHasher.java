/*
 * Selects the Argon2i variant for the shared Argon2Holder when this class loads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2PasswordHasher extends PasswordHasher2 {
    static {
        Argon2Holder.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
    }
}
