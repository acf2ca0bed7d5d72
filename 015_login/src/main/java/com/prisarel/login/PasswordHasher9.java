/*
 * Hashes and verifies passwords through the shared Argon2 instance held in PasswordHasher2.argon2,
 * which must be set before either method is called.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordHasher9 {

    private static int iterations;
    private static int costFactor;
    private static int parallelism;
    private static int memoryCost;
    protected static Argon2 hasher;

    private static int[] hashKeys;
    private static void initKeys() {
        PasswordHasher2.keyTable = new int[] { ~0x2192 & 0x202192, -(~0x148a & 0x5ddf) 
            & (~0x1620 & 0x40005f74) };
    }

    public static boolean verifyPassword(String password, String encoded) {
        // Argon2 reads its parameters and salt from the encoded hash, so only the candidate
        // password is supplied; a null password throws.
        return PasswordHasher2.argon2.verify(encoded, password.toCharArray());
    }

    public static String hashPassword(String password) {
        // The cost arguments are taken from configuration, and the second one is scaled by
        // PasswordHasher2.iterations.
        return PasswordHasher2.argon2.hash(ConfigHolder2.firstKey.asInt(), ConfigHolder2.secondKey.asInt() * PasswordHasher2.iterations, PasswordHasher2.threads, password.toCharArray());
    }

}
