/*
 * Hashes a password with bcrypt version 2y, using the cost in PasswordHasher6.bcryptCost[0], and
 * returns the hash as a string.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;
import at.favre.lib.crypto.bcrypt.BCrypt.Hasher;
import at.favre.lib.crypto.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher28
extends PasswordVerifier {
    private static int[] costSlots;
    private static Hasher hasher;

    public static String hashPassword(String password) {
        // A null password throws NullPointerException here.
        byte[] hash = hasher.hash(PasswordHasher6.bcryptCost[0], password.getBytes(StandardCharsets.UTF_8));
        return new String(hash, StandardCharsets.UTF_8);
    }

    static {
        // Runs once when the class loads, so before any hashPassword call.
        PasswordHasher6.initCost();
        hasher = BCrypt.with(Version.VERSION_2Y);
    }
}
