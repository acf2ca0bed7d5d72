/*
 * Class initialization stores an ARGON2d instance from Argon2Factory in Argon2Holder's shared
 * static field.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Setup extends PasswordHasher2 {
    static {
        Argon2Holder.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d);
    }

}
