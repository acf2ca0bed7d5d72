/*
 * Hashes a string with bcrypt version 2y at a fixed cost, which is worked out once at class load
 * from a small table of integer constants.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class Bcrypt2yHasher extends CredentialVerifier2 {

    private static final BCrypt.Hasher hasher;

    private static void initConstants() {
        hashParams = new int[4];
        hashParams[0] = -(~0x504 & 0x67bf) & (~0x1144 & 0x140073fe);
        hashParams[1] = 3 + 34 - -97 + 19;
        hashParams[2] = -StringDecoder7.F("", (byte) 74, 70).length();
        hashParams[3] = StringDecoder7.E("", (byte) 74, 69).length();
    }
    static {
        // Must run first, because the cost expression below reads all four hashParams entries.
        initConstants();
        // Shift distances on an int use only their low five bits, and the trailing mask limits the
        // result.
        cost = (hashParams[0] >>> hashParams[1] | hashParams[0] << (hashParams[1] ^ hashParams[2]) + hashParams[3]) & hashParams[2];
        hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
    }

    public static String hash(String str) {
        // The cost stays the same for every call, since it is set only in the static block.
        byte[] response = hasher.hash(cost, str.getBytes(StandardCharsets.UTF_8));
        return new String(response, StandardCharsets.UTF_8);
    }
}
