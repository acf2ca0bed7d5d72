/*
 * Provides one shared Argon2i-backed hasher that is created when the class loads and returned by
 * getInstance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher extends PasswordHasher2 {

    private static final Argon2Hasher instance = new Argon2Hasher();

    private Argon2Hasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
    }

    public static Argon2Hasher getInstance() {
        return instance;
    }

}
