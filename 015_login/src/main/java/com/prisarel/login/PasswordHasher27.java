package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher27 extends CredentialVerifier2 {

    private static BCrypt.Hasher hasher;

    /**
     * The cost comes from configuration. A null password throws NullPointerException at getBytes.
     */
    public static String hashPassword(String password) {
        byte[] hash = PasswordHasher8.hasher.hash(Config2.BCRYPT_COST.getInt(), password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
