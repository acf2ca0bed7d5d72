package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2Hasher extends Argon2HasherBase {

    private static final Argon2Hasher INSTANCE = new Argon2Hasher();

    private Argon2Hasher() {
        super(Argon2Factory.create(Argon2Types.ARGON2d));
    }

    public static Argon2Hasher getInstance() {
        return INSTANCE;
    }
}
