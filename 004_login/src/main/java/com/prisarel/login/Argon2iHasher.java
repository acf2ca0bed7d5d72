/*
 * Shared PasswordHasher3 backed by an Argon2i instance from Argon2Factory; the private constructor
 * means getInstance returns the one eagerly created object.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2iHasher extends PasswordHasher3 {

    private static final Argon2iHasher instance = new Argon2iHasher();

    private Argon2iHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
    }

    public static Argon2iHasher getInstance() {
        return instance;
    }
}
