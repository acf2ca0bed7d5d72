package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher2 extends Argon2HasherBase {

    private static final Argon2Hasher2 INSTANCE = new Argon2Hasher2();

    private Argon2Hasher2() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id));
    }

    public static Argon2Hasher2 getInstance() {
        return INSTANCE;
    }
}
