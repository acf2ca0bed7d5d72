package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher2 extends PasswordHasher6 {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    private static int HASH_COST = java.lang.Integer.reverse(0x50000000);

    public static String hash(String password) {
        byte[] hash = hasher.hash(HASH_COST, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
