/*
 * Checks a plaintext password against a stored Argon2 hash through one shared Argon2 instance made
 * when the class loads. The static initializer fills hashTable first and copies its second entry
 * into cost, but verification does not use cost.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class PasswordHasher19 {

    private static final int cost;
    private static int[] hashTable;

    private static void initParams() {
        hashTable = new int[2];
        hashTable[0] = ~0x31e0 & 0x35e0;
        hashTable[1] = StringDecoderB.decode("", (byte) 11, 67).length();
    }

    private static final Argon2 argon2;

    static {
        initParams();
        cost = hashTable[1];
        argon2 = Argon2Factory.create();
    }

    public static boolean verifyPassword(String password, String hash) {
        return argon2.verify(hash, password.toCharArray());
    }
}
