/*
 * Keeps a fixed-size ring of recent elapsed-time samples for each TimingType, along with the
 * latest sample and a flag that is updated when the ring wraps. The static block sizes every
 * per-type array from TimingType.values() before record can run. record then indexes all of them
 * by the type's ordinal under that type's own lock, so different types never block each other.
 */
package com.prisarel.login;

public class TimingStats {

    static final Object[] locks;

    static final long[][] samples;

    static final long[] lastNanos;

    static final int[] cursors;

    static final boolean[] wrapped;

    private static int bucketCount;

    private static int wrapLimit;

    private static int startIndex;

    private static int stepSize;

    private static int resetIndex;

    private static int wrapValue;

    private static int capacity;

    private static final int defaultCapacity;

    private static final int typeCount;

    private static Object[] createLocks(final int i) {
        final Object[] array = new Object[i];
        for (int j = TimingStats.startIndex; j < array.length; ++j) {
            array[j] = new Object();
        }
        return array;
    }

    // Stores the elapsed time in the type's ring buffer and starts over once the last slot is written.
    public static void record(final TimingType type, final long start) {
        final long n = System.nanoTime() - start;
        final int ordinal = type.ordinal();
        // The per-type lock makes the cursor's read, advance and write atomic; without it, two
        // threads could write the same slot and skip another.
        synchronized (TimingStats.locks[ordinal]) {
            final int[] cursors = TimingStats.cursors;
            final int n2 = cursors[ordinal];
            cursors[ordinal] = n2 + TimingStats.stepSize;
            final int n3 = n2;
            TimingStats.samples[ordinal][n3] = n;
            TimingStats.lastNanos[ordinal] = n;
            // The test uses the slot just written, not the advanced cursor, so the last slot is
            // filled before the cursor returns to resetIndex; this requires each samples row to
            // have more than wrapLimit slots.
            if (n3 == TimingStats.wrapLimit) {
                TimingStats.wrapped[ordinal] = (TimingStats.wrapValue != 0);
                TimingStats.cursors[ordinal] = TimingStats.resetIndex;
            }
        }
    }

    static {
        TimingStats.wrapLimit = Integer.reverse(-813694976);
        TimingStats.wrapValue = Integer.reverse(-2147483648);
        TimingStats.resetIndex = Integer.reverse(0);
        TimingStats.stepSize = (4194304 >>> 182 | 4194304 << -182) & -1;
        TimingStats.startIndex = (0 >>> 255 | 0 << ~255 + 1) & -1;
        int n = 16000;
        TimingStats.capacity = (n >>> 37 | n << 27) & -1;
        TimingStats.bucketCount = Integer.reverse(796917760);
        defaultCapacity = TimingStats.capacity;
        typeCount = TimingType.values().length;
        locks = createLocks(TimingStats.typeCount);
        // Every sample row starts zeroed, so until the first wrap the slots past the cursor hold
        // zeros rather than samples.
        samples = new long[TimingStats.typeCount][TimingStats.bucketCount];
        lastNanos = new long[TimingStats.typeCount];
        cursors = new int[TimingStats.typeCount];
        wrapped = new boolean[TimingStats.typeCount];
    }
}
