/*
 * Holds one shared Argon2d-based hasher, reachable only through getInstance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher3 extends Argon2HasherBase {

    /**
     * Built once when the class loads, so every getInstance call returns this object.
     */
    private static final Argon2Hasher3 INSTANCE = new Argon2Hasher3();

    private Argon2Hasher3() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2d));
    }

    public static Argon2Hasher3 getInstance() {
        return INSTANCE;
    }
}
