/*
 * Hashes a password with Argon2, reading the iteration count and a memory base from config
 * settings. The shared Argon2Hasher.hashParams pair supplies a memory multiplier and the
 * parallelism, and initParams fills that pair.
 */
package com.prisarel.login;

import de.mkammerer.argon2.Argon2;

public class Argon2Hasher2 {
    private static int generation;
    private static int[] dataTable;
    private static Argon2 argon2;

    public static String hashPassword(String password) {
        int iterations = ConfigSetting.ARGON2_ITERATIONS.asInt();
        // Memory is the configured value times hashParams[0], so hashParams must be filled before
        // the first hash.
        int memory = ConfigSetting.ARGON2_MEMORY.asInt() * Argon2Hasher.hashParams[0];
        int parallelism = Argon2Hasher.hashParams[1];
        char[] passwordChars = password.toCharArray();
        return Argon2Hasher.argon2Instance.hash(iterations, memory, parallelism, passwordChars);
    }

    private static void initParams() {
        Argon2Hasher.hashParams = new int[2];
        Argon2Hasher.hashParams[0] = ~0x31e0 & 0x35e0;
        Argon2Hasher.hashParams[1] = CharSequenceDecoder.generate("", (byte)91, 71).length();
    }
}
