package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2dHasher extends PasswordHasher2 {

    static {
        // Builds the Argon2d instance once, when this class initializes.
        Argon2Holder4.argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d);
    }
}
