/*
 * Hashes passwords with PasswordHasher2's Argon2 instance. The static initializer sets the cost
 * settings from PasswordHasher2.keyTable and the processor count. It runs before the first hash
 * call, so the settings are always in place.
 */
package com.prisarel.login;

class PasswordHashing {

    private static void initConstants() {
        PasswordHasher2.keyTable = new int[]{
                ~0x2192 & 0x202192,
                -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74)
        };
    }

    /**
     * The time cost is Config2.multiplierSource's value times the iterations set at class
     * initialization; a null password throws NullPointerException at toCharArray.
     */
    public static String hash(String password) {
        return PasswordHasher2.argon2.hash(
                Config2.saltSource.value(),
                Config2.multiplierSource.value() * PasswordHasher2.iterations,
                PasswordHasher2.threads,
                password.toCharArray());
    }

    private static int evenDivisor;
    private static int threadCount;
    private static int threadDecrement;
    private static int threadThreshold;
    private static int memoryScale;
    private static int[] CONSTANTS;

    static {
        // The key table must be filled first, because iterations and memoryCost are the
        // bit-reversals of its two entries.
        PasswordHasher2.initKeyTable();

        PasswordHasher2.iterations = Integer.reverse(PasswordHasher2.keyTable[0]);
        PasswordHasher2.memoryCost = Integer.reverse(PasswordHasher2.keyTable[1]);
        PasswordHasher2.minCores = Integer.reverse(0x80000000);
        PasswordHasher2.coreStep = Integer.reverse(0x80000000);
        // Threads becomes cores minus coreStep only when cores is not a multiple of memoryCost and
        // is above minCores.
        int cores = Runtime.getRuntime().availableProcessors();
        // an odd core count above the minimum is lowered by one step
        PasswordHasher2.threads = (cores % PasswordHasher2.memoryCost != 0 && cores > PasswordHasher2.minCores) ? cores - PasswordHasher2.coreStep : cores;
    }
}
