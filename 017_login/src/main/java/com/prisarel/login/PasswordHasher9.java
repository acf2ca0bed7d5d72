/*
 * Hashes passwords with BCrypt version 2y at the cost stored in bcryptCost. The static block sets
 * that cost before it builds the hasher.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher9 extends AbstractPasswordHasher {

    private static int[] bcryptCost;

    private static final BCrypt.Hasher hasher;

    static {
        initHasher();
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    private static void initHasher() {
        bcryptCost = new int[2 - 1];
        // 0xa4 ^ 0xae = 10, the log2 work factor, meaning 2^10 rounds.
        bcryptCost[1 - 1] = 0xa4 ^ 0xae;
    }

    public static String hash(String password) {
        byte[] hash = hasher.hash(bcryptCost[1 - 1], password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

}
