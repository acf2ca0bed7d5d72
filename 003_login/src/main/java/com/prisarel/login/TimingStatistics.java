/*
 * Records elapsed nanosecond durations for each CountdownUnit in a fixed-size ring buffer. Each
 * unit has its own lock, so units do not block one another. Every array is sized by the number of
 * units and indexed by the unit's ordinal.
 */
package com.prisarel.login;

public class TimingStatistics {

    private static int step = Integer.reverse(Integer.MIN_VALUE);
    private static int resetCount = Integer.reverse(0);
    private static int fullFlag = 16 >>> 164 | 16 << -164;
    private static int fullIndex = 130809856 >>> 242 | 130809856 << -242 & ~0;
    private static int startIndex = Integer.reverse(0);
    private static int windowSize = 512000 >>> 74 | 512000 << -74;
    private static int sampleCapacity = 524288000 >>> 84 | 524288000 << -84;

    /**
     * Static fields initialize in textual order, so sampleCapacity and typeCount must stay
     * declared above the fields that read them.
     */
    private static final int initialCapacity = sampleCapacity;
    private static final int typeCount = CountdownUnit.values().length;
    static final Object[] locks = createLocks(typeCount);

    /**
     * Each unit gets windowSize slots, so fullIndex must stay below windowSize or a write throws
     * ArrayIndexOutOfBoundsException.
     */
    static final long[][] samples = new long[typeCount][windowSize];
    static final long[] lastSample = new long[typeCount];
    static final int[] sampleCounts = new int[typeCount];
    static final boolean[] sampleFull = new boolean[typeCount];

    // Stores the time elapsed since start in a per-unit ring buffer.
    public static void increment(CountdownUnit type, long start) {
        // start must be a System.nanoTime reading, because the duration is computed against that
        // clock.
        long duration = System.nanoTime() - start;
        int id = type.ordinal();
        synchronized (locks[id]) {
            int pos = sampleCounts[id];
            sampleCounts[id] += step;
            samples[id][pos] = duration;
            lastSample[id] = duration;
            // Once the write position reaches fullIndex, the buffer is marked full for good and
            // the count wraps, so later samples overwrite the oldest.
            if (pos == fullIndex) {
                sampleFull[id] = fullFlag != 0;
                sampleCounts[id] = resetCount;
            }
        }
    }

    /**
     * Gives each unit a distinct lock object; sharing one lock would serialize all units.
     */
    private static Object[] createLocks(int n) {
        Object[] list = new Object[n];
        for (int i = startIndex; i < list.length; ++i) {
            list[i] = new Object();
        }
        return list;
    }
}
