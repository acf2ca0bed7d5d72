/*
 * Hashes and checks passwords with the bundled Argon2 library. It uses iteration and memory
 * settings from Config2 and a thread count chosen at class load from the processor count.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordHasher2 {

    static int iterations;
    static int memoryCost;
    static int minCores;
    static int coreStep;
    protected static Argon2 argon2;
    static int[] keyTable;

    static {
        initKeyTable();
        iterations = Integer.reverse(keyTable[0]);
        memoryCost = Integer.reverse(keyTable[1]);
        // minCores and coreStep both reverse Integer.MIN_VALUE, so each equals 1.
        minCores = Integer.reverse(Integer.MIN_VALUE);
        coreStep = Integer.reverse(Integer.MIN_VALUE);
        // With both at 1, a single core is used as is; otherwise the count drops by one whenever
        // cores is not a multiple of memoryCost.
        int cores = Runtime.getRuntime().availableProcessors();
        // Uses one thread fewer when the core count is odd
        threads = cores % memoryCost != 0 && cores > minCores ? cores - coreStep : cores;
    }




    /**
     * The stored hash goes first and the candidate second, as a char array.
     */
    public static boolean verifyPassword(String password, String hash) {
        return argon2.verify(hash, password.toCharArray());
    }

    public static String hashPassword(String password) {
        // The configured memory value is multiplied by the iterations field before it reaches
        // Argon2. The thread count is fixed once the class has loaded.
        return argon2.hash(Config2.ARGON2_ITERATIONS.asInt(), Config2.ARGON2_MEMORY.asInt() * iterations, threads, password.toCharArray());
    }

    static void initKeyTable() {
        keyTable = new int[2];
        keyTable[0] = ~0x2192 & 0x202192;
        keyTable[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }
    static int threads;
}
