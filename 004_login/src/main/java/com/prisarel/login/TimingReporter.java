package com.prisarel.login;

public class TimingReporter {

    private static final int SAMPLE_CAPACITY = 500;

    static final Object[] locks = new Object[TimingKind.values().length];
    static final long[][] samples = new long[TimingKind.values().length][SAMPLE_CAPACITY];
    static final long[] lastNanos = new long[TimingKind.values().length];
    static final int[] counts = new int[locks.length];
    static final boolean[] flags = new boolean[locks.length];

    static {
        for (int i = 0; i < locks.length; i++) {
            locks[i] = new Object();
        }
    }

    public static void record(TimingKind kind, long startNanos) {
        long elapsed = System.nanoTime() - startNanos;

        int idx = kind.ordinal();
        synchronized (locks[idx]) {
            int slot = counts[idx];
            counts[idx] = (slot + 1);
            samples[idx][slot] = elapsed;
            lastNanos[idx] = elapsed;

            if (slot != SAMPLE_CAPACITY - 1) {
                return;
            }

            // the buffer has been filled once; writing restarts at the first slot
            flags[idx] = true;
            counts[idx] = 0;
        }
    }
}
