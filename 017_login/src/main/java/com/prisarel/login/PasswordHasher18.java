/*
 * Hashes passwords with BCrypt version 2y. The static block sets the cost array before it creates
 * the shared hasher, and hashPassword reads both.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher18 extends AbstractPasswordHasher {

    private static BCrypt.Hasher hasher;
    private static int[] costTable;

    static {
        PasswordHashConstants.initCost();
        PasswordHashConstants.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    private static void initCost() {
        PasswordHashConstants.costs = new int[1];
        // 0xa4 ^ 0xae is 0x0a, so the BCrypt cost is 10.
        PasswordHashConstants.costs[0] = 0xa4 ^ 0xae;
    }

    public static String hashPassword(String password) {
        // The password is encoded as UTF-8 bytes before hashing, so the same text always gives the
        // same input bytes.
        byte[] passwordHash = PasswordHashConstants.hasher.hash(PasswordHashConstants.costs[0],
                password.getBytes(StandardCharsets.UTF_8));
        // The hash bytes are turned back into a String with UTF-8.
        return new String(passwordHash, StandardCharsets.UTF_8);
    }
}
