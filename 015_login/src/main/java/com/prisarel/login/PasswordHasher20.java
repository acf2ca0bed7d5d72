/*
 * Produces version 2y bcrypt hashes of UTF-8 encoded passwords, using a cost computed once at
 * class load from the four keyTable entries.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher20 extends CredentialVerifier2 {
    private static final BCrypt.Hasher hasher;
    private static int cost;
    private static void initTables() {
        keyTable = new int[4];
        keyTable[0] = (-(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe));
        keyTable[1] = (3 + 34 - -97 + 19);
        keyTable[2] = (-StringDecoder7.C("\u04d7", (byte) 86, 67).length());
        keyTable[3] = (StringDecoder7.E("\u0532", (byte) 86, 69).length());
    }
    
    static {
        // initTables must run before the cost expression, because that expression reads all four
        // keyTable entries.
        initTables();
        cost = (keyTable[0]>>>keyTable[1]|keyTable[0]<<(keyTable[1]^keyTable[2])+keyTable[3])&keyTable[2];
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hashPassword(String password) {
        // The password's UTF-8 bytes are hashed, and the resulting bytes are turned back into a
        // String with the same charset.
        byte[] hashed = hasher.hash(cost, password.getBytes(StandardCharsets.UTF_8));
        return new String(hashed, StandardCharsets.UTF_8);
    }
}
