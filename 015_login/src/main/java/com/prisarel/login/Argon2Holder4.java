package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Holder4 extends PasswordHasher2 {
    static {
        argon2 = Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d);
    }
}
