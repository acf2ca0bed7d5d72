/*
 * Keeps a per-stage ring of the last 500 elapsed-time samples for the AuthConstants stages.
 * recordSample turns a System.nanoTime start into a duration and, under that stage's own lock,
 * writes it into the stage's row, remembers it as the latest value and marks the row wrapped once
 * it fills.
 */
package com.prisarel.login;

public class TimingRecorder {

    static final long[][] samples;
    static final long[] lastSamples;
    static final int[] sampleCounts;
    private static final int maxSamples;
    private static final int stageCount;
    static final Object[] stageLocks;
    static final boolean[] wrapped;
    private static int samplesPerStage;
    private static int sampleLimit;
    private static int flagValue;
    private static int resetValue;
    /**
     * 162 & 31 is 2 and -162 & 31 is 30, so this is 4 >>> 2 | 4 << 30, which is 1 | 0, making
     * stepSize 1.
     */
    private static int stepSize = (4 >>> 162 | 4 << ~162 + 1) & ~0;
    private static int startIndex;
    private static int capacityHint;

    public static void recordSample(final AuthConstants stage, final long startTimeNanos) {
        // Measured before taking the lock, so time spent waiting on another thread is not counted.
        final long elapsed = System.nanoTime() - startTimeNanos;
        final int ordinal = stage.ordinal();
        synchronized (TimingRecorder.stageLocks[ordinal]) {
            final int index = TimingRecorder.sampleCounts[ordinal];
            TimingRecorder.sampleCounts[ordinal] = index + TimingRecorder.stepSize;
            final int slot = index;
            TimingRecorder.samples[ordinal][slot] = elapsed;
            TimingRecorder.lastSamples[ordinal] = elapsed;
            // sampleLimit is 499, the last index of the 500-slot row, so the 500th sample sets
            // wrapped and the next one overwrites slot 0.
            if (slot == TimingRecorder.sampleLimit) {
                TimingRecorder.wrapped[ordinal] = (TimingRecorder.flagValue != 0);
                TimingRecorder.sampleCounts[ordinal] = TimingRecorder.resetValue;
            }
        }
    }

    private static Object[] createLocks(final int count) {
        final Object[] locks = new Object[count];
        for (int i = TimingRecorder.startIndex; i < locks.length; ++i) {
            locks[i] = new Object();
        }
        return locks;
    }
    static {
        // -813694976 is 0xCF800000; reversed, it has bits 0, 1 and 4 through 8 set, giving 499.
        TimingRecorder.sampleLimit = Integer.reverse(-813694976);
        TimingRecorder.flagValue = (128 >>> 71 | 128 << -71);
        TimingRecorder.resetValue = Integer.reverse(0);
        TimingRecorder.startIndex = (0 >>> 218 | 0 << -218);
        TimingRecorder.capacityHint = (2097152000 >>> 150 | 2097152000 << ~150 + 1);
        TimingRecorder.samplesPerStage = (32000 >>> 102 | 32000 << ~102 + 1);
        TimingRecorder.samplesPerStage &= 0xFFFFFFFF;
        maxSamples = TimingRecorder.capacityHint;
        stageCount = AuthConstants.values().length;
        stageLocks = createLocks(stageCount);
        samples = new long[stageCount][TimingRecorder.samplesPerStage];
        lastSamples = new long[stageCount];
        sampleCounts = new int[stageCount];
        wrapped = new boolean[stageCount];
    }
}
