package com.prisarel.login;

/**
 * Records elapsed nanoseconds per PerfMetric in a 500-slot ring buffer for each metric, along with
 * the latest duration and a flag set once the buffer has wrapped. Each metric has its own lock, so
 * only records for the same metric wait on each other. The arrays are package-visible and read
 * outside any lock here, so readers must take locks[ordinal] to see consistent values.
 */
public class TimingBuffer {

    private static final int categoryCount = PerfMetric.values().length;
    private static int initialFlags = 500;
    private static int resetValue = 0;
    private static int offset = 0;
    private static final int bufferFlags = initialFlags;
    private static int bufferSize = 500;
    private static int stride = 1;
    /**
     * With 500 slots and a stride of 1, slot 499 is the last slot written before the cursor
     * returns to 0.
     */
    private static int wrapIndex = bufferSize - stride;
    private static int overflowFlag = 1;

    static final long[][] samples = new long[categoryCount][bufferSize];
    static final long[] lastDuration = new long[categoryCount];
    static final int[] cursors = new int[categoryCount];
    static final boolean[] wrapped = new boolean[categoryCount];
    static final Object[] locks = createLocks(categoryCount);

    private static Object[] createLocks(int count) {
        Object[] result = new Object[count];
        for (int index = offset; index < result.length; index++) {
            result[index] = new Object();
        }
        return result;
    }

    public static void record(PerfMetric metric, long startTime) {
        // startTime must come from System.nanoTime(); any other time base makes the duration
        // meaningless.
        long durationNanos = System.nanoTime() - startTime;
        int categoryIndex = metric.ordinal();
        synchronized (locks[categoryIndex]) {
            int cursor = cursors[categoryIndex];
            // The cursor advances before the write; if the slot is the wrap index, it is reset
            // below, so it never reaches 500.
            cursors[categoryIndex] = cursor + stride;
            int slot = cursor;
            samples[categoryIndex][slot] = durationNanos;
            lastDuration[categoryIndex] = durationNanos;
            // Example: the 500th record writes slot 499, sets wrapped to true and resets the
            // cursor, so the 501st record overwrites slot 0.
            if (slot == wrapIndex) {
                wrapped[categoryIndex] = overflowFlag != 0;
                cursors[categoryIndex] = resetValue;
            }
        }
    }
}
