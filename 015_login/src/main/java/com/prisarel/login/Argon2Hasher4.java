/*
 * Selects the Argon2i variant by assigning the shared Argon2Holder instance at class load.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher4 extends PasswordHasher2 {

    static {
        Argon2Holder.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i);
    }

}
