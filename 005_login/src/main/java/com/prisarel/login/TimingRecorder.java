/*
 * Keeps, for each ReminderStage, its last 500 elapsed times in a ring buffer plus the most recent
 * one. Each stage has its own lock guarding its write position. Callers take System.nanoTime()
 * before the work and pass it to record afterwards.
 */
package com.prisarel.login;

public class TimingRecorder {

    static final long[] lastDurations;
    private static int historySize;
    private static final int sampleCapacity;
    private static int filledFlag;
    static final boolean[] filled;
    private static int firstIndex;
    private static int resetIndex;
    private static int sampleLimit;
    private static final int stageCount;
    static final Object[] locks;
    private static int step = Integer.reverse(Integer.MIN_VALUE);
    /**
     * The shift of 123 acts as 27, so this rotates left by 5 and gives 499, the last slot of a
     * 500-entry history.
     */
    private static int lastIndex = (-1744830449 >>> 123 | -1744830449 << ~123 + 1) & ~0;
    static final int[] positions;
    static final long[][] durations;

    static {
        filledFlag = Integer.reverse(Integer.MIN_VALUE);
        resetIndex = Integer.reverse(0);
        firstIndex = 0 >>> 209 | 0 << ~209 + 1;
        // Rotating 524288000 right by 20 drops only zero bits, giving 500.
        sampleLimit = 524288000 >>> 52 | 524288000 << ~52 + 1;
        // Reversing the bits of 796917760 also gives 500, so each stage's history holds 500
        // samples.
        historySize = Integer.reverse(796917760);
        sampleCapacity = sampleLimit;
        stageCount = ReminderStage.values().length;
        locks = createLocks(stageCount);
        durations = new long[stageCount][historySize];
        lastDurations = new long[stageCount];
        positions = new int[stageCount];
        filled = new boolean[stageCount];
    }

    private static Object[] createLocks(final int size) {
        final Object[] locks = new Object[size];
        for (int i = firstIndex; i < locks.length; i++) {
            locks[i] = new Object();
        }
        return locks;
    }

    // Stores the elapsed time in a per-stage ring buffer and marks the buffer full once it wraps.
    public static void record(final ReminderStage stage, final long start) {
        final long time = System.nanoTime() - start;
        final int stageOrdinal = stage.ordinal();
        // The per-stage lock makes the read, write and reset of one stage's position atomic
        // against other calls for that stage.
        synchronized (locks[stageOrdinal]) {
            final int idx = positions[stageOrdinal];
            positions[stageOrdinal] = idx + step;
            durations[stageOrdinal][idx] = time;
            lastDurations[stageOrdinal] = time;
            // After slot 499 is written, the position returns to 0 and the stage is marked full;
            // positions otherwise advance by step, which is 1.
            if (idx == lastIndex) {
                filled[stageOrdinal] = filledFlag != 0;
                positions[stageOrdinal] = resetIndex;
            }
        }
    }
}
