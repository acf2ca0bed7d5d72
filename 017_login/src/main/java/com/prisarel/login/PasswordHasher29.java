/*
 * Checks passwords against Argon2 hashes using one shared Argon2 instance built once when the
 * class loads.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher29 {
    private static final Argon2 argon2;

    static {
        argon2 = Argon2Factory.create();
    }

    /**
     * Hash comes first in the verify call; a null password throws NullPointerException before any
     * verification.
     */
    public static boolean verifyPassword(String password, String hash) {
        return argon2.verify(hash, password.toCharArray());
    }

}
