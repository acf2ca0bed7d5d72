/*
 * Hashes and verifies passwords through the shared argon2 instance, which must be assigned before
 * either call. Hashing uses HashSettings iterations, memory scaled by memoryKey, and a thread
 * count fixed at class load. The static block runs initKeys first because every derived setting
 * reads keys.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class Argon2Hasher5 {

    private static final int threads;
    private static int threadOffset;
    private static int divisor;
    private static int memoryKey;
    private static int minCores;
    private static int[] keys;
    protected static Argon2 argon2;

    private static void initKeys() {
        keys = new int[2];
        keys[0] = ~0x2192 & 0x202192;
        keys[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }

    public static boolean verifyPassword(String source, String hashed) {
        return argon2.verify(hashed, source.toCharArray());
    }

    public static String hashPassword(String input) {
        return argon2.hash(HashSettings.ITERATIONS.getInt(), HashSettings.MEMORY.getInt() * memoryKey, threads, input.toCharArray());
    }

    static {
        initKeys();
        memoryKey = Integer.reverse(keys[0]);
        divisor = Integer.reverse(keys[1]);
        minCores = Integer.reverse(Integer.MIN_VALUE);
        threadOffset = Integer.reverse(Integer.MIN_VALUE);
        // minCores and threadOffset are both Integer.reverse(Integer.MIN_VALUE), which is 1, so a
        // core count above 1 that divisor does not divide loses exactly one thread.
        int coresNumber = Runtime.getRuntime().availableProcessors();

        // odd core counts above the minimum give up one core
        threads = coresNumber % divisor != 0 && coresNumber > minCores ? coresNumber - threadOffset : coresNumber;
    }
}
