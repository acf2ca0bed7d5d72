package com.prisarel.login;

public class MethodTimings {

    // Maximum measurements per method
    private static final int FIFO_SIZE = 500;

    // Objects for synchronization
    static final Object[] locks = createLocks(TimingPhase.values().length);
    static final long[][] samples = new long[TimingPhase.values().length][FIFO_SIZE];
    static final long[] lastNanos = new long[TimingPhase.values().length];
    static final int[] counts = new int[TimingPhase.values().length];
    /**
     * Whether the measurement buffer has wrapped around.
     */
    static final boolean[] wrapped = new boolean[TimingPhase.values().length];

    private static Object[] createLocks(int size) {
        Object[] locks = new Object[size];
        for (int i = 0; i < locks.length; i++) {
            locks[i] = new Object();
        }
        return locks;
    }

    public static void record(TimingPhase tp, long start) {
        long elapsed = System.nanoTime() - start;
        int index = tp.ordinal();
        synchronized (locks[index]) {
            int currentCount = counts[index];
            counts[index] += 1;
            samples[index][currentCount] = elapsed;
            lastNanos[index] = elapsed;
            if (currentCount == FIFO_SIZE - 1) {
                wrapped[index] = true;
                counts[index] = 0;
            }
        }
    }
}
