/*
 * Hashes passwords with bcrypt version 2y; the static block fills the shared cost array and hasher
 * once, and hashPassword turns the UTF-8 password bytes into a string hash.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;
import at.favre.lib.crypto.bcrypt.BCrypt.Hasher;
import at.favre.lib.crypto.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher6 extends AbstractPasswordHasher {

    static final Hasher hasher;
    static int[] bcryptCost;

    // bcrypt cost factor of 10
    static void initCost() {
        bcryptCost = new int[]{0xa4 ^ 0xae};
    }

    static {
        initCost();
        hasher = BCrypt.with(Version.VERSION_2Y);
    }

    public static String hashPassword(String password) {
        // A null password throws NullPointerException here; the cost comes from the array's first
        // element.
        byte[] hashed = hasher.hash(bcryptCost[0], password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }

}
