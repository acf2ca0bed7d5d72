package com.prisarel.login;

/**
 * Keeps a ring of 500 durations per TimingKey. Each key has its own lock, so recording under one
 * key never waits on another.
 */
public class TimingRecorder2 {

    static final Object[] locks;
    private static final int timingKeyCount;
    static final long[][] samples;
    private static int increment = Integer.reverse(1 << 31);
    private static int startIndex;
    static final int[] sampleCounts;
    static final boolean[] recordedFlags;
    private static final int sampleSize;

    private static int sampleCapacity;
    private static int keyCount;
    private static int sampleLimit;
    private static int flagBits;
    private static int flagValue;
    static final long[] lastSamples;

    static {
        // 63872 rotated right by 7 (231 mod 32) is 499, the last slot. sampleCapacity and keyCount
        // both come out as 500.
        sampleLimit = ((63872 >>> 231) | (63872 << -231)) & ~0;
        flagBits = ((33554432 >>> 89) | (33554432 << -89)) & ~0;
        flagValue = ((0 >>> 83) | (0 << -83));
        startIndex = Integer.reverse(0);
        keyCount = ((-201326591 >>> 248) | (-201326591 << -248));
        sampleCapacity = Integer.reverse(796917760);
        sampleSize = keyCount;
        timingKeyCount = TimingKey.values().length;
        locks = createLocks(timingKeyCount);
        samples = new long[timingKeyCount][sampleCapacity];
        lastSamples = new long[timingKeyCount];
        sampleCounts = new int[timingKeyCount];
        recordedFlags = new boolean[timingKeyCount];
    }

    private static Object[] createLocks(int size) {
        Object[] result = new Object[size];
        for (int i = startIndex; i < result.length; ++i) {
            result[i] = new Object();
        }
        return result;
    }

    public static void record(TimingKey key, long start) {
        // The duration is measured before taking the lock, so lock wait is not counted. start must
        // be a System.nanoTime() value.
        long duration = System.nanoTime() - start;
        int keyIndex = key.ordinal();
        synchronized (locks[keyIndex]) {
            int index = sampleCounts[keyIndex];
            sampleCounts[keyIndex] = index + increment;
            samples[keyIndex][index] = duration;
            lastSamples[keyIndex] = duration;
            // The 500th sample goes to index 499. After it, the flag marks the ring full and
            // writing wraps to index 0, overwriting the oldest sample.
            if (index == sampleLimit) {
                recordedFlags[keyIndex] = flagBits != 0;
                sampleCounts[keyIndex] = flagValue;
            }
        }
    }
}
