/*
 * Provides one shared Argon2 hasher for the Argon2d variant, created when the class loads and
 * returned by getInstance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2dHasher extends Argon2Hasher {

    private static final Argon2dHasher INSTANCE = new Argon2dHasher();

    public static Argon2dHasher getInstance() {
        return INSTANCE;
    }

    private Argon2dHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
    }

}
