/*
 * Hashes and checks passwords with Argon2. The static block picks a thread count from the core
 * count, and hash combines it with config values. verify needs only the stored hash.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class PasswordHasher5 {

    protected static Argon2 argon2;

    private static int mask;
    private static int parallelism;
    private static final int threads;
    private static int minThreads;
    private static int seedLow;

    private static int[] keyTable;
    static {
        initKeyTable();
        // initKeyTable must run first so keyTable is filled.
        mask = Integer.reverse(keyTable[0]); // 1024

        parallelism = Integer.reverse(keyTable[1]); // 2

        minThreads = Integer.reverse(Integer.MIN_VALUE); // 1
        seedLow = Integer.reverse(Integer.MIN_VALUE); // 1

        // an odd core count above one leaves one core free
        int cores = Runtime.getRuntime().availableProcessors();
        // With parallelism 2: 1 core gives 1 thread, 8 gives 8, 5 gives 4.
        if (cores <= minThreads || cores % parallelism == 0){
            threads = cores;
        } else {
            final int decrement = cores - seedLow;
            threads = decrement;
        }
    }

    public static String hash(String raw) {
        // argon2 is not assigned in this class and must be set before hash or verify runs; the
        // config factor is scaled by mask.
        return argon2.hash(ConfigHolder2.saltSource.asInt(), ConfigHolder2.factor.asInt() * mask, threads, raw.toCharArray());
    }

    private static void initKeyTable() {
        keyTable = new int[2];
        keyTable[0] = ~0x2192 & 0x202192;
        keyTable[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }

    public static boolean verify(String raw, String encrypted) {
        // Settings come from the encoded hash, so hashes made under older config still verify.
        return argon2.verify(encrypted, raw.toCharArray());
    }

}
