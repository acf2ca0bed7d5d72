/*
 * Hashes and verifies passwords with Argon2 through the shared instance on PasswordHasher2, whose
 * static fields the static block fills when the class loads. Iterations and memory come from
 * Config2, and the thread count is chosen once from the number of available processors.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class Argon2Hasher8 {
    private static int cpuGroup;
    protected static Argon2 argon2;
    private static int cpuOffset;
    private static int minCpuThreshold;
    private static int memoryFactor;

    public static boolean verifyPassword(final String password, final String encoded) {
        return PasswordHasher2.argon2.verify(encoded, password.toCharArray());
    }

    public static String hashPassword(final String password) {
        // The memory given to Argon2 is the Config2 MEMORY value multiplied by
        // PasswordHasher2.iterations, which the static block below sets before any call can run.
        return PasswordHasher2.argon2.hash(Config2.ITERATIONS.getInt(), Config2.MEMORY.getInt() * PasswordHasher2.iterations, PasswordHasher2.threads, password.toCharArray());
    }

    private static void initConstants() {
        PasswordHasher2.keyTable = new int[2];
        PasswordHasher2.keyTable[0] = (0x202192 & ~0x2192);
        PasswordHasher2.keyTable[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }

    static {
        PasswordHasher2.initConstants();
        PasswordHasher2.iterations = Integer.reverse(PasswordHasher2.keyTable[0]);
        PasswordHasher2.memoryCost = Integer.reverse(PasswordHasher2.keyTable[1]);
        PasswordHasher2.minCores = Integer.reverse(Integer.MIN_VALUE);
        PasswordHasher2.coreStep = Integer.reverse(Integer.MIN_VALUE);
        final int availableProcessors = Runtime.getRuntime().availableProcessors();
        int threads;
        // All processors are used when their count is a multiple of memoryCost or is at most
        // minCores; otherwise coreStep of them are left out.
        if (availableProcessors % PasswordHasher2.memoryCost == 0 || availableProcessors <= PasswordHasher2.minCores) {
            threads = availableProcessors;
        }
        else {
            threads = availableProcessors - PasswordHasher2.coreStep;
        }
        PasswordHasher2.threads = threads;
    }
}
