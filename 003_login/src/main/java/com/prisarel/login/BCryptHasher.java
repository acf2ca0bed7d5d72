package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptHasher extends CredentialVerifier2 {

    private static int cost = Integer.reverse(1342177280);

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_BC);

    public static String hash(String password) {
        byte[] bcrypt = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(bcrypt, StandardCharsets.UTF_8);
    }
}
