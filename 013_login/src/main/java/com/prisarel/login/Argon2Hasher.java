package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher extends AbstractPasswordHasher {

    /**
     * Single shared Argon2i hasher; the private constructor leaves getInstance() as the only
     * access.
     */
    private final static Argon2Hasher INSTANCE = new Argon2Hasher();

    private Argon2Hasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
    }

    public static Argon2Hasher getInstance() {
        return INSTANCE;
    }
}
