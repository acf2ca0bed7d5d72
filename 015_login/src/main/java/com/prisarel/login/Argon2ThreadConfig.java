/*
 * Builds a small key table, derives iteration, memory-cost, minimum-core and core-step settings
 * from it by bit reversal, and then picks an Argon2 thread count from the processors the JVM
 * reports. All results go into shared static fields of Argon2Settings, so the static block must
 * run before those fields are read.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

class Argon2ThreadConfig {

    private static int[] reverseKeys;
    private static int processorFloor;
    private static int processorDivisor;
    private static int reversedKey;
    private static int threadCount;
    private static int processorOffset;
    protected static Argon2 argon2Hasher;

    static {
        Argon2Settings.initKeyTable();
        Argon2Settings.iterations = Integer.reverse(Argon2Settings.keyTable[0]);
        Argon2Settings.memoryCost = Integer.reverse(Argon2Settings.keyTable[1]);
        Argon2Settings.minCores = Integer.reverse(Integer.MIN_VALUE);
        Argon2Settings.coreStep = Integer.reverse(Integer.MIN_VALUE);
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        int cores;
        // minCores and coreStep are both Integer.reverse(Integer.MIN_VALUE), which is 1. So with 6
        // processors and a memoryCost that does not divide 6, threads becomes 5; otherwise every
        // reported processor is used.
        if (availableProcessors % Argon2Settings.memoryCost != 0 && availableProcessors > Argon2Settings.minCores) {
            cores = availableProcessors - Argon2Settings.coreStep;
            "".length();
            if (null == null) {
                Argon2Settings.threads = cores;
            }
        } else {
            cores = availableProcessors;
            Argon2Settings.threads = cores;
        }
    }

    /**
     * Fills the two-entry keyTable whose values the static block turns into iterations and
     * memoryCost by reversing their bits.
     */
    private static void initReverseKeys() {
        Argon2Settings.keyTable = new int[2];
        Argon2Settings.keyTable[0] = ~0x2192 & 0x202192;
        Argon2Settings.keyTable[1] = -(~0x148a & 0x5ddf) & (~0x1620 & 0x40005f74);
    }
}
