/*
 * Hashes a password with bcrypt version 2y: its UTF-8 bytes go to one hasher built in the static
 * block, with the fixed cost in cost, and the hash bytes come back as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptHasher extends CryptoHelper {

    private static final BCrypt.Hasher hasher;
    private static int cost = (20971520 >>> 85 | 20971520 << -85) & ~0;

    public static String hash(String password) {
        byte[] hash = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }
}
