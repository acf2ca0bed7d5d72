package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

/**
 * Hashes passwords with BCrypt version 2a.
 */
public class PasswordHasher11 extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher;

    static { // <clinit>
        // One hasher instance is built when the class loads and shared by every call.
        hasher = BCrypt.with(BCrypt.Version.VERSION_2A);
    }

    public static String hashPassword(String value) {
        // The cost is read from the config on each call, so a config change affects later hashes.
        byte[] rawHash = hasher.hash(ConfigHolder2.BCRYPT_COST.asInt(), value.getBytes(StandardCharsets.UTF_8));
        return new String(rawHash, StandardCharsets.UTF_8);
    }
}
