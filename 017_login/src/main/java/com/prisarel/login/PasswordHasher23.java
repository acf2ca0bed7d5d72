package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher23 extends PasswordVerifier {

    private static BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    // bcrypt cost
    private static int[] rounds;

    static {
        initRounds();
    }

    private static void initRounds() {
        rounds = new int[1];
        rounds[0] = 0xa4 ^ 0xae;
    }

    /**
     * Hashes the UTF-8 bytes of the password at the cost in rounds[0].
     */
    public static String hashPassword(String password) {
        byte[] hash = hasher.hash(rounds[0], password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

}
