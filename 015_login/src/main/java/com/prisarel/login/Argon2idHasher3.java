package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2idHasher3 extends PasswordHasher2 {

    static {
        // Builds the Argon2id instance once, when this class initializes.
        Argon2Hasher.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id);
    }
}
