/*
 * Hashes plaintext passwords with bcrypt version 2y at a cost set once when the class loads,
 * returning the encoded hash as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher extends PasswordVerifier {

    private static final BCrypt.Hasher hasher;
    private static int cost;

    static {
        // Java masks int shift counts to five bits, so this is 20480>>>11 = 10 OR'd with
        // 20480<<21, which overflows to 0, giving a cost of 10.
        cost = ((20480 >>> 171) | (20480 << (~171+1))) & ((~0));
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hashPassword(String password) {
        // A null password throws a NullPointerException at getBytes.
        byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }
}
