/*
 * Hashes and checks passwords through the shared Argon2 object in Argon2Hasher. Iteration and
 * memory settings come from FeatureFlags, and Argon2Hasher.constants, which initParams fills,
 * scales the memory and sets the parallelism.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;

public class Argon2Hasher4 {

    private static int counter;
    private static Argon2 instance;
    private static int[] costTable;

    public static boolean verifyHash(String password, String hash) {
        return Argon2Hasher.argon2.verify(hash, password.toCharArray());
    }

    public static String hashPassword(String password) {
        // The library call takes iterations, memory in KiB, parallelism and the password chars, in
        // that order.
        return Argon2Hasher.argon2.hash(FeatureFlags.ARGON2_ITERATIONS.asInt(),
                (FeatureFlags.ARGON2_MEMORY.asInt() * Argon2Hasher.constants[0]), Argon2Hasher.constants[1],
                password.toCharArray());
    }

    private static void initParams() {
        Argon2Hasher.constants = new int[2];
        Argon2Hasher.constants[0] = ~0x31e0 & 0x35e0;
        Argon2Hasher.constants[1] = StringDecoder9.decode("\u04dc", (byte) 109, 70).length();
    }

}
