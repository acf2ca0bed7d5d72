/*
 * Hashes passwords with the BCrypt library's 2y variant. The cost value hashSeed is derived once
 * at class load from hasherKeys, and hashPassword returns the encoded hash as a UTF-8 string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher19 extends CredentialVerifier2 {

    private static int[] hasherKeys;
    private static final BCrypt.Hasher hasher;
    private static int hashSeed;

    static {
        initHasherKeys();
        // The unsigned part shifts 0x14000000 right by 153, which Java treats as 153 & 31 = 25,
        // giving 10. The final value also depends on the shift and mask from hasherKeys[2] and
        // [3].
        PasswordHasher19.hashSeed = (PasswordHasher19.hasherKeys[0] >>> PasswordHasher19.hasherKeys[1] | PasswordHasher19.hasherKeys[0] << (PasswordHasher19.hasherKeys[1] ^ PasswordHasher19.hasherKeys[2]) + PasswordHasher19.hasherKeys[3]) & PasswordHasher19.hasherKeys[2];
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hashPassword(final String password) {
        // A null password throws NullPointerException here. The password is encoded as UTF-8
        // before hashing.
        byte[] hash = PasswordHasher19.hasher.hash(PasswordHasher19.hashSeed, password.getBytes(StandardCharsets.UTF_8));
        final String hashedPassword = new String(hash, StandardCharsets.UTF_8);
        return hashedPassword;
    }

    private static void initHasherKeys() {
        PasswordHasher19.hasherKeys = new int[4];
        PasswordHasher19.hasherKeys[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        PasswordHasher19.hasherKeys[1] = 3 + 34 - -97 + 19;
        PasswordHasher19.hasherKeys[2] = -StringDecoder7.C("\u0435", (byte) 32, 67).length();
        PasswordHasher19.hasherKeys[3] = StringDecoder7.D("\u0435", (byte) 32, 68).length();
    }

}
