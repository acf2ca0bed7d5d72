/*
 * Turns a password into a BCrypt 2y hash string by hashing its UTF-8 bytes at a fixed cost.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher extends PasswordHashBase {
    
    /**
     * Shifts wrap mod 32: 0xA0000000 >>> 28 is 10 and << 4 overflows to 0, so the cost is 10.
     */
    private static int cost = (-1610612736
            >>> 220 | -1610612736 << ~220 + 1) & ~0;
    private static final BCrypt.Hasher hasher = BCrypt
            .with(BCrypt.Version.VERSION_2Y);
    
    public static String hash(String password) {
        byte[] hashed = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
