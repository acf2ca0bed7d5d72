/*
 * Hashes a password with BCrypt. Its UTF-8 bytes and an integer from Config2.saltSource.readInt()
 * go to HashingSupport.hasher, and the resulting hash bytes are decoded back as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher25 extends CredentialVerifier2 {

    private static BCrypt.Hasher hasher;

    public static String hashPassword(String password) {
        byte[] hash = HashingSupport.hasher.hash(Config2.saltSource.readInt(), password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
