/*
 * Provides one shared password hasher, built on an Argon2d instance from Argon2Factory and handed
 * to the Argon2PasswordHasher2 superclass; the private constructor forces every caller through
 * getInstance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory$Argon2Types;

public class Argon2dHasher extends Argon2PasswordHasher2 {

    private static final Argon2dHasher instance = new Argon2dHasher();

    private Argon2dHasher() {
        super(Argon2Factory.create(Argon2Factory$Argon2Types.ARGON2d));
    }

    public static Argon2dHasher getInstance() {
        return instance;
    }
}
