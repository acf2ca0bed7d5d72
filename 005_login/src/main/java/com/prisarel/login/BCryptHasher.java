/*
 * Hashes a password with BCrypt version 2y at a fixed cost, returning the hash as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class BCryptHasher extends CredentialVerifier2 {

    /**
     * 1342177280 has bits 30 and 28 set, which reverse to bits 1 and 3, giving cost 10.
     */
    private static int cost = Integer.reverse(1342177280);
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);

    public static String hashPassword(String str) {
        byte[] readBuf = hasher.hash(cost, str.getBytes(StandardCharsets.UTF_8));
        return new String(readBuf, StandardCharsets.UTF_8);
    }
}
