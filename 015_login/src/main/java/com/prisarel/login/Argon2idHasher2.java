/*
 * Loading this class asks the factory for an Argon2id instance and stores it in Argon2idHolder's
 * static field, so the holder is set when this class is first initialized.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2idHasher2 extends PasswordHasher2 {

    static {
        Argon2idHolder.argon2 = Argon2Factory.create(Argon2Types.ARGON2id);
    }
}
