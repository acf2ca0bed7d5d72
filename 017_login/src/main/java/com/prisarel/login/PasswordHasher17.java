/*
 * Sets up shared bcrypt state in PasswordHasher6 when the class loads: the cost setup runs first,
 * and then a version 2y hasher is built.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class PasswordHasher17 extends PasswordVerifier {

    static {
        PasswordHasher6.initCost();
        PasswordHasher6.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    private static void initHasher() {
        PasswordHasher6.bcryptCost = new int[1];
        PasswordHasher6.bcryptCost[0] = 0xa4 ^ 0xae;
    }
}
