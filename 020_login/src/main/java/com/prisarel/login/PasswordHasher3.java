/*
 * Hashes a password with bcrypt version 2y: the UTF-8 password bytes go through one shared hasher
 * at the static cost, and the result is decoded back to a string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    private static int cost = Integer.reverse(1342177280);

    /**
     * A null password throws a NullPointerException from getBytes.
     */
    public static String hashPassword(String password) {
        return new String(hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
