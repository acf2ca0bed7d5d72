/*
 * Sets up bcrypt on PasswordHasher6 when the class loads: it sets the cost first, then stores a
 * BCrypt hasher for version 2Y.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class BCryptHasher2
extends PasswordVerifier {
    private static int[] constants;

    static {
        PasswordHasher6.initCost();
        PasswordHasher6.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    private static void initDefaults() {
        PasswordHasher6.bcryptCost = new int[1];
        PasswordHasher6.bcryptCost[0] = 0xA4 ^ 0xAE;
    }
}
