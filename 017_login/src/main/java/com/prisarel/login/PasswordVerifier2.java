/*
 * Checks a password against a stored Argon2 hash. A single Argon2 instance is created at class
 * load and shared by every call.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordVerifier2 {

    private static final int numericConstant;
    private static final Argon2 argon2;
    private static int[] intConstants;

    static {
        // Must run before the next line, which reads intConstants[1].
        initConstants();
        numericConstant = intConstants[1];
        argon2 = Argon2Factory.create();
    }

    private static void initConstants() {
        intConstants = new int[2];
        intConstants[0] = ~0x31e0 & 0x35e0;
        intConstants[1] = StringDecoder9.decode("", (byte) 3, 65).length();
    }

    public static boolean verifyPassword(String password, String storedHash) {
        // The library takes the encoded hash first and the password characters second. A null
        // password throws NullPointerException before hashing.
        return argon2.verify(storedHash, password.toCharArray());
    }
}
