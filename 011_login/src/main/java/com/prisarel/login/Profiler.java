package com.prisarel.login;

public class Profiler {

    // last slot of each buffer; writing it marks the buffer full and wraps around
    private static final int S = 499;
    private static final int F = 500;
    private static final int W = 500;

    private static final int C = MessageType.values().length;
    static final Object[] locks = createLocks(C);

    static final long[][] durations = new long[C][W];
    static final long[] lastDuration = new long[C];

    static final int[] indexes = new int[C];
    static final boolean[] full = new boolean[C];

    public static void record(MessageType type, long start) {
        long duration = System.nanoTime() - start;

        int ordinal = type.ordinal();
        synchronized (locks[ordinal]) {
            int index = indexes[ordinal];
            indexes[ordinal] = index + 1;

            durations[ordinal][index] = duration;
            lastDuration[ordinal] = duration;

            if (index == S) {
                full[ordinal] = true;
                indexes[ordinal] = 0;
            }
        }
    }

    private static Object[] createLocks(int length) {
        Object[] array = new Object[length];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Object();
        }
        return array;
    }
}
