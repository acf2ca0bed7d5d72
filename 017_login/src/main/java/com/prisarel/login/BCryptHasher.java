/*
 * Keeps one bcrypt hasher for version 2y and a one-slot cost array, both built once when the class
 * loads.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

public class BCryptHasher extends AbstractPasswordHasher {

    private static int[] bcryptCost;
    private static final BCrypt.Hasher hasher;

    static {
        initCost();
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    private static void initCost() {
        bcryptCost = new int[1];
        bcryptCost[0] = 0xa4 ^ 0xae;
    }

}
