/*
 * Provides one shared hasher set up for the Argon2i variant, created eagerly at class load and
 * reached only through getInstance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher3 extends Argon2HasherBase {

    private static final Argon2Hasher3 instance = new Argon2Hasher3();

    private Argon2Hasher3() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
    }

    public static Argon2Hasher3 getInstance() {
        return instance;
    }
}
