/*
 * Hashes passwords with a single shared bcrypt hasher fixed to version 2a.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher4 extends CredentialVerifier2 {
    private static final BCrypt.Hasher hasher;

    static {
        hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }

    /**
     * The password is encoded as UTF-8 and hashed at the cost read from Config2.BCRYPT_COST. The
     * hash bytes are then turned back into a String with the same charset; a null password throws
     * NullPointerException.
     */
    public static String hashPassword(final String password) {
        final byte[] bytes = PasswordHasher4.hasher.hash(Config2.BCRYPT_COST.getInt(), password.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }

}
