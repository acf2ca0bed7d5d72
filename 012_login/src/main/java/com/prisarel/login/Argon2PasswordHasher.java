/*
 * Provides one eagerly built shared hasher whose PasswordHasher3 base receives an Argon2i instance
 * from Argon2Factory.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2PasswordHasher extends PasswordHasher3 {

    private static final Argon2PasswordHasher instance = new Argon2PasswordHasher();

    public static Argon2PasswordHasher getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way in.
     */
    private Argon2PasswordHasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
    }
}
