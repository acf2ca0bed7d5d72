/*
 * Hashes passwords with BCrypt version 2y at a fixed cost held in a static field, returning the
 * encoded hash as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher2 extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    private static int cost = Integer.reverse(1342177280);

    public static String hashPassword(String password) {
        byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

}
