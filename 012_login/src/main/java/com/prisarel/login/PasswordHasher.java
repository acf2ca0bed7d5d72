/*
 * Hashes a string's UTF-8 bytes with one shared BCrypt hasher and returns the result as UTF-8
 * text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher extends CredentialVerifier2 {
    private static final BCrypt.Hasher hasher = BCrypt.with(BCrypt.Version.VERSION_BC);
    /**
     * Rotating 10485760 right by 20 bits (244 mod 32) gives 10.
     */
    private static int memoryCost = (10485760 >>> 244 | 10485760 << -244) & 0xFFFFFFFF;

    public static String hash(String string) {
        byte[] arrby = hasher.hash(memoryCost, string.getBytes(StandardCharsets.UTF_8));
        return new String(arrby, StandardCharsets.UTF_8);
    }
}
