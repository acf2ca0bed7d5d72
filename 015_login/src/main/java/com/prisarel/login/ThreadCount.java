/*
 * Sets PasswordHasher2's tuning fields when the class loads. iterations and memoryCost come from
 * bit-reversed keyTable entries, and minCores and coreStep are both 1. threads is then derived
 * from the processor count.
 */
package com.prisarel.login;

class ThreadCount {
    private static int lowerBound;
    private static int maskB;
    private static int THREAD_COUNT;
    private static int maskA;
    private static int divisor;

    static {
        // keyTable must be filled before iterations and memoryCost are read from it.
        PasswordHasher2.initKeyTable();
        PasswordHasher2.iterations = Integer.reverse(PasswordHasher2.keyTable[0]);
        PasswordHasher2.memoryCost = Integer.reverse(PasswordHasher2.keyTable[1]);
        // Reversing Integer.MIN_VALUE gives 1, so minCores and coreStep are both 1.
        PasswordHasher2.minCores = Integer.reverse(Integer.MIN_VALUE);
        PasswordHasher2.coreStep = Integer.reverse(Integer.MIN_VALUE);
        int cores = Runtime.getRuntime().availableProcessors();
        int count;
        // When the count is not a multiple of memoryCost and exceeds 1, one core is held back;
        // with a single processor, the else branch keeps threads at 1, so it never drops to 0.
        if (cores % PasswordHasher2.memoryCost != 0 && cores > PasswordHasher2.minCores) {
            count = cores - PasswordHasher2.coreStep;
            "".length();
            if (null == null) {
                PasswordHasher2.threads = count;
            }
        } else {
            count = cores;
            PasswordHasher2.threads = count;
        }
    }

    /**
     * Allocates PasswordHasher2's two-entry keyTable, whose entries are bit-reversed into
     * iterations and memoryCost.
     */
    private static void initKeyTable() {
        PasswordHasher2.keyTable = new int[2];
        PasswordHasher2.keyTable[0] = ~0x2192 & 0x202192;
        PasswordHasher2.keyTable[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }
}
