/*
 * Hashes passwords with bcrypt version 2y, using a hasher and cost that the static initializer
 * sets before any hash() call.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptHasher5 extends PasswordVerifier {

    private static BCrypt.Hasher hasher;
    private static int[] costFlags;

    static {
        PasswordHasher6.initCost();
        PasswordHasher6.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hash(String password) {
        // The password is encoded as UTF-8, the cost is the first bcryptCost entry, and the
        // resulting bytes are read back as UTF-8.
        byte[] raw = PasswordHasher6.hasher.hash(PasswordHasher6.bcryptCost[0], password.getBytes(StandardCharsets.UTF_8));
        return new String(raw, StandardCharsets.UTF_8);
    }

}
