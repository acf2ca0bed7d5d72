/*
 * hashPassword hashes the UTF-8 bytes of the password with the shared hasher from HashingDefaults
 * at the cost set in SecuritySettings, and returns the hash bytes as a UTF-8 string.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher25 extends PasswordVerifier {

    private static BCrypt.Hasher hasher;

    public static String hashPassword(String passwordText) {
        byte[] hash = HashingDefaults.hasher.hash(SecuritySettings.INSTANCE.getHashCost(), passwordText.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
