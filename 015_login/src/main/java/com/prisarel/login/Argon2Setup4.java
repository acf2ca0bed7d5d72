/*
 * Installs an Argon2id hasher into the static argon2 field inherited from PasswordHasher2 when the
 * class loads.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Setup4 extends PasswordHasher2 {

    static {
        argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }

}
