/*
 * Hashes passwords with Argon2. Class loading fills the constants shared on Argon2Hasher, takes
 * the hash length from them and creates the Argon2 instance.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;
import de.mkammerer.argon2.Argon2Factory;

public class Argon2Hasher3 {
    private static final Argon2 argon2;
    private static final int hashLength;
    private static int[] constants;

    static {
        Argon2Hasher.initConstants();
        hashLength = Argon2Hasher.constants[1];
        argon2 = Argon2Factory.create();
    }

    /**
     * Iterations come from FeatureFlags, memory is FeatureFlags.memory scaled by constants slot 0,
     * and slot 1 sets parallelism.
     */
    public static String hashPassword(String password) {
        // iterations, memory (KiB), parallelism
        return argon2.hash(FeatureFlags.first.get(), FeatureFlags.memory.get() * Argon2Hasher.constants[0], Argon2Hasher.constants[1], password.toCharArray());
    }

    private static void initConstants() {
        Argon2Hasher.constants = new int[2];
        Argon2Hasher.constants[0] = ~0x31e0 & 0x35e0;
        Argon2Hasher.constants[1] = TextDecoder.decode("\u03d5", (byte) 54, 68).length();
    }
}
