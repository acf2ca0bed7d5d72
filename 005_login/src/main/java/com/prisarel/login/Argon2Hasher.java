/*
 * Provides one shared hasher configured for the Argon2i variant.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2Factory;

public class Argon2Hasher extends Argon2HasherBase {
    /**
     * Created eagerly when the class loads.
     */
    private static final Argon2Hasher instance = new Argon2Hasher();

    private Argon2Hasher() {
        super(Argon2Factory.create(Argon2Factory.Argon2Types.ARGON2i));
    }

    public static Argon2Hasher getInstance() {
        return instance;
    }
}
