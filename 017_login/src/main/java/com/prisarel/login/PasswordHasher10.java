/*
 * Checks plaintext passwords against stored Argon2 hashes using one Argon2 instance created when
 * the class loads. The static block fills Argon2Hasher.constants before reading sizeParam from it.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher10 {

    private static final Argon2 argon2;
    private static int[] unusedTable;
    private static final int sizeParam;

    static {
        Argon2Hasher.initConstants();
        sizeParam = Argon2Hasher.constants[1];
        argon2 = Argon2Factory.create();
    }

    public static boolean verifyPassword(String password, String hash) {
        // The argon2 library expects the hash first and the password characters second; a null
        // password throws NullPointerException.
        return argon2.verify(hash, password.toCharArray());
    }

    private static void initTables() {
        Argon2Hasher.constants = new int[2];
        Argon2Hasher.constants[0] = (~0x31e0 & 0x35e0);
        Argon2Hasher.constants[1] = StringDecrypter2.decodeShift949B("", (byte) 97, 68).length();
    }
}
