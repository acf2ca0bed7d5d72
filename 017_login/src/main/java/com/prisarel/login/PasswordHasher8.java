/*
 * Hashes passwords with bcrypt version 2y, using a hasher and cost stored on PasswordHasher6. The
 * static block calls PasswordHasher6.initCost and creates the hasher when the class loads, before
 * hashPassword can run.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher8 extends PasswordVerifier {
    private static BCrypt.Hasher hasher;

    static {
        PasswordHasher6.initCost();
        PasswordHasher6.bcryptHasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    private static void initRounds() {
        PasswordHasher6.bcryptCost = new int[0x1];
        // Worked value: 0xa4 ^ 0xae is 10, and a bcrypt cost of 10 means 2^10 key-expansion
        // rounds.
        PasswordHasher6.bcryptCost[0x0] = 0xa4 ^ 0xae;                                                                                  // Offset 0
    }

    public static String hashPassword(String password) {
        byte[] hashed = PasswordHasher6.bcryptHasher.hash(PasswordHasher6.bcryptCost[0x0], password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
