/*
 * Hashes a string with bcrypt version 2a, at the cost that Config2.HASH_ROUNDS gives, using one
 * hasher set at class load.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class Bcrypt2aHasher extends CredentialVerifier2 {

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }

    public static String hash(String str) {
        byte[] response = hasher.hash(Config2.HASH_ROUNDS.asInt(), str.getBytes(StandardCharsets.UTF_8));
        // The bcrypt result bytes are read back as UTF-8 to give the returned string.
        return new String(response, StandardCharsets.UTF_8);
    }
}
