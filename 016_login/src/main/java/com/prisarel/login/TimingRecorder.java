package com.prisarel.login;

public class TimingRecorder {

    private static int windowSize = (4087808 >>> 77 | 4087808 << ~77+1) & ~0;;
    private static final int initialCounter;
    private static int startValue;
    private static int resetValue;
    private static int overflowFlag;
    private static int startIndex;
    private static final int kindCount;
    static final Object[] locks;
    private static int sampleCount;
    static final int[] counters;
    static final long[][] samples;
    static final boolean[] overflowed;
    static final long[] lastDurations;
    private static int increment = Integer.reverse(Integer.MIN_VALUE);

    static {
        overflowFlag = Integer.reverse(Integer.MIN_VALUE);;
        resetValue = Integer.reverse(0);;
        startIndex = Integer.reverse(0);;
        startValue = Integer.reverse(796917760);;
        sampleCount = (32000 >>> 38 | 32000 << -38) & ~0;
        initialCounter = startValue;
        kindCount = LoginMessage.values().length;
        locks = createLocks(kindCount);
        samples = new long[kindCount][sampleCount];
        lastDurations = new long[kindCount];
        counters = new int[kindCount];
        overflowed = new boolean[kindCount];
    }

    public static void record(LoginMessage kind, long startTime) {
        long duration = System.nanoTime() - startTime;
        int index = kind.ordinal();
        Object lock = locks[index];
        synchronized(lock) {
            int slot = counters[index];
            counters[index] = slot + increment;
            samples[index][slot] = duration;
            lastDurations[index] = duration;
            if (slot == windowSize) {
                overflowed[index] = overflowFlag != 0;
                counters[index] = resetValue;
            }

        }
    }
    private static Object[] createLocks(int count) {
        Object[] result = new Object[count];
        Object[] array;
        int length = (array = result).length;

        for(int i = startIndex; i < length; ++i) {
            array[i] = new Object();
        }

        return result;
    }
}
