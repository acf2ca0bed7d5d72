/*
 * Supplies one shared Argon2d hasher, built when the class loads, which hashes and verifies
 * passwords through the base class's settings-based methods.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;
import com.prisarel.login.lib.argon2.Argon2Factory.Argon2Types;

public class Argon2dHasher extends Argon2HasherBase {

    private static final Argon2dHasher INSTANCE = new Argon2dHasher();

    private Argon2dHasher() {
        super(Argon2Factory.create(Argon2Types.ARGON2d));
    }

    /**
     * Every call returns that same instance.
     */
    public static Argon2dHasher getInstance() {
        return INSTANCE;
    }
}
