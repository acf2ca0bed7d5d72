/*
 * Hashes passwords with BCrypt version 2y, using a hasher and a numeric argument that the static
 * block sets up once on BCryptHasher4.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptPasswordHasher2 extends CredentialVerifier2 {

    private static int cost;
    private static BCrypt.Hasher bcrypt;

    static {
        BCryptHasher4.initHashParams();
        // Reads all four hashParams slots, so it must run after initHashParams; the result is the
        // first argument of every hash call below.
        BCryptHasher4.hashSeed = (((BCryptHasher4.hashParams[0] >>> BCryptHasher4.hashParams[1]) | (BCryptHasher4.hashParams[0] << (BCryptHasher4.hashParams[1] ^ BCryptHasher4.hashParams[2]) + BCryptHasher4.hashParams[3])) & BCryptHasher4.hashParams[2]);
        BCryptHasher4.hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hashPassword(final String password) {
        // A null password fails with NullPointerException at getBytes.
        byte[] hashed = BCryptHasher4.hasher.hash(BCryptHasher4.hashSeed, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
