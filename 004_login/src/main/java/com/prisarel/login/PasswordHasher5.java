/*
 * Hashes a password with bcrypt version 2a, reading the cost from Settings.BCRYPT_COST on every
 * call and returning the hash as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher5 extends PasswordHasher6 {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hashPassword(String password) {
        int cost = Settings.BCRYPT_COST.asInt();
        byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
