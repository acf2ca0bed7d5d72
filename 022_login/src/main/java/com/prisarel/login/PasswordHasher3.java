package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher3 extends CryptoHelper {

    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2A);

    public static String hash(String word) {
        byte[] bytes = hasher.hash(LengthLimits.BCRYPT_COST.getInt(), word.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
