/*
 * Hashes passwords with BCrypt version 2y at a cost fixed once during class initialization and
 * shared by every call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptPasswordHasher extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher;
    private static int[] magicNumbers;
    private static int cost;

    static {
        initHashParams();
        // The cost is derived from magicNumbers by shifts and masks, so initHashParams must fill
        // that array first.
        cost = (magicNumbers[0] >>> magicNumbers[1] | magicNumbers[0] << (magicNumbers[1] ^ magicNumbers[2]) + magicNumbers[3]) & magicNumbers[2];
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hashPassword(String password) {
        byte[] hashed = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
