/*
 * Provides one shared Argon2 hasher for the Argon2id variant, created when the class loads and
 * returned by getInstance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2idHasher extends Argon2Hasher {

    private static final Argon2idHasher INSTANCE = new Argon2idHasher();

    public static Argon2idHasher getInstance() {
        return INSTANCE;
    }

    private Argon2idHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2id));
    }

}
