/*
 * Records elapsed-time samples per MetricKey in static arrays indexed by the key's ordinal: a
 * count that doubles as the write position, a ring of timings, the latest timing, and a flag
 * marking that the ring has wrapped. The static initializer sizes all five arrays from the number
 * of MetricKey constants. It also gives each key its own lock, so record calls for different keys
 * do not contend.
 */
package com.prisarel.login;

public class Metrics {

    static final int[] counts;
    static final long[][] timings;
    static final long[] lastTimings;
    static final boolean[] overflowed;
    static final Object[] locks;

    private static final int seedCopy;
    private static final int kindCount;
    private static int seedValue = 250 >>> 223 | 250 << -223;
    private static int increment = (32768 >>> 47 | 32768 << -47) & ~0;
    private static int timingSize = Integer.reverse(796917760);

    private static int capacity = 8175616 >>> 14 | 8175616 << ~14 + 1;
    private static int overflowFlag = 67108864 >>> 186 | 67108864 << -186;
    private static int resetCount = 0 >>> 134 | 0 << ~134 + 1;
    private static int firstIndex = (0 >>> 227 | 0 << ~227 + 1) & ~0;

    static {
        seedCopy = seedValue;
        kindCount = MetricKey.values().length;
        locks = createLocks(kindCount);
        timings = new long[kindCount][timingSize];
        lastTimings = new long[kindCount];
        counts = new int[kindCount];
        overflowed = new boolean[kindCount];
    }

    /**
     * Fills each slot from firstIndex upward with a distinct Object, used only as a monitor.
     */
    private static Object[] createLocks(int size) {
        Object[] os = new Object[size];
        for (int index = firstIndex; index < os.length; ++index) {
            os[index] = new Object();
        }
        return os;
    }

    /**
     * startNanos must come from System.nanoTime() when the measured work began, so elapsed is in
     * nanoseconds.
     */
    public static void record(MetricKey key, long startNanos) {
        long elapsed = System.nanoTime() - startNanos;
        int ordinal = key.ordinal();
        // Holding the key's lock makes the count read, the increment and the slot write atomic
        // with respect to other record calls for that key.
        synchronized (locks[ordinal]) {
            int[] countArray = counts;
            int count = countArray[ordinal];
            countArray[ordinal] = count + increment;
            // The count before the increment is the slot written. For example, a count of 3 writes
            // slot 3 and stores 3 plus increment as the next position.
            int index = count;
            timings[ordinal][index] = elapsed;
            lastTimings[ordinal] = elapsed;
            // the timing buffer wraps around once its last slot is written
            if (index == capacity) {
                overflowed[ordinal] = overflowFlag != 0;
                counts[ordinal] = resetCount;
            }
        }
    }
}
