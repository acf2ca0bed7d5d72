/*
 * Hashes passwords with BCrypt version 2a, using the cost from HashConfig.CURRENT.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher5 extends PasswordVerifier {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hashPassword(String password) {
        // The password is encoded as UTF-8 before hashing, and the hash bytes come back as a UTF-8
        // string. A null password throws NullPointerException.
        byte[] hash = hasher.hash(HashConfig.CURRENT.getCost(), password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

}
