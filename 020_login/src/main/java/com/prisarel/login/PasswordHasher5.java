/*
 * Hashes UTF-8 password bytes with one shared bcrypt hasher and returns the result as a string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher5 extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher;
    /**
     * Evaluates to bcrypt cost 10: bits 28 and 30 reverse to bits 3 and 1.
     */
    private static int cost = Integer.reverse(20 << 26);

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_BC);
    }

    public static String hash(String password) {
        byte[] digest = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(digest, StandardCharsets.UTF_8);
    }
}
