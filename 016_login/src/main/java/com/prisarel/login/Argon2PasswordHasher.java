/*
 * Holds one shared Argon2id hasher, built once when the class loads and handed out by getInstance,
 * since the constructor is private.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2PasswordHasher extends Argon2Hasher {

    private static final Argon2PasswordHasher instance = new Argon2PasswordHasher();

    private Argon2PasswordHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id));
    }

    public static Argon2PasswordHasher getInstance() {
        return instance;
    }
}
