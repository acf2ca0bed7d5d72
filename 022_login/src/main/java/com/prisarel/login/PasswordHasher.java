package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class PasswordHasher extends PasswordHasher2 {

    private static final PasswordHasher INSTANCE = new PasswordHasher();

    private PasswordHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
    }

    public static PasswordHasher getInstance() {
        return INSTANCE;
    }
}
