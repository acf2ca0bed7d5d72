/*
 * Keeps recent elapsed-time samples in nanoseconds for each CountdownUnit category, with one
 * fixed-size ring buffer, counter, last-duration slot and wrap flag per category. record is the
 * only writer, and it takes that category's lock so updates to one category never interleave. The
 * static initializer must size every per-category array from the enum's length before any record
 * call.
 */
package com.prisarel.login;

public class TimingRecorder2 {

    private static final int capacity;

    private static int sampleCount;

    static final long[][] samples;

    private static int baseIndex;

    private static final int categoryCount;

    static final Object[] locks;

    private static int sampleLimit;

    private static int recordFlag;

    static final boolean[] wrapped;

    private static int resetCount;

    /**
     * Rotating 2^23 right by 23 gives 1, so the write index advances one slot per sample.
     */
    private static int step = (8388608 >>> 87 | 8388608 << -87) & ~0;

    /**
     * This rotation evaluates to 499, the last index of a 500-slot row.
     */
    private static int limit = -1073741700 >>> 94 | -1073741700 << -94;

    static final int[] counts;

    static final long[] lastDuration;

    static {
        recordFlag = 4 >>> 2 | 4 << -2;
        resetCount = (0 >>> 67 | 0 << ~67 + 1) & ~0;
        baseIndex = (0 >>> 188 | 0 << -188) & ~0;
        sampleLimit = (-100663296 >>> 87 | -100663296 << ~87 + 1) & ~0;
        // Reversing these bits gives 500, the row length. It pairs with limit = 499: writes fill
        // indices 0 through 499, then wrap to resetCount, which is 0.
        sampleCount = Integer.reverse(796917760);
        capacity = sampleLimit;
        categoryCount = CountdownUnit.values().length;
        locks = createLocks(categoryCount);
        samples = new long[categoryCount][sampleCount];
        lastDuration = new long[categoryCount];
        counts = new int[categoryCount];
        wrapped = new boolean[categoryCount];
    }

    // Stores the elapsed time in a per-category ring buffer that wraps around at limit.
    public static void record(CountdownUnit category, long started) {
        // Measured before taking the lock, so time spent waiting for it is not counted.
        long elapsedNanos = System.nanoTime() - started;
        int categoryIndex = category.ordinal();
        synchronized (locks[categoryIndex]) {
            int idx = counts[categoryIndex];
            counts[categoryIndex] = idx + step;
            samples[categoryIndex][idx] = elapsedNanos;
            lastDuration[categoryIndex] = elapsedNanos;
            // Example: the 500th sample goes to index 499, sets wrapped, and resets the counter so
            // the next sample overwrites index 0.
            if (idx == limit) {
                wrapped[categoryIndex] = recordFlag != 0;
                counts[categoryIndex] = resetCount;
            }
        }
    }

    /**
     * One distinct monitor per category, so records for different categories do not block each
     * other.
     */
    private static Object[] createLocks(int length) {
        Object[] locks = new Object[length];
        for (int idx = baseIndex; idx < locks.length; idx++) {
            locks[idx] = new Object();
        }
        return locks;
    }
}
