package com.prisarel.login;

public class TimingRecorder {

    final static Object[] locks = createLocks(TimingCategory.values().length);
    final static long[][] durations = new long[TimingCategory.values().length][getBufferCapacity()];
    final static long[] lastDurations = new long[TimingCategory.values().length];
    final static int[] writeIndices = new int[durations.length];
    final static boolean[] wrapped = new boolean[durations.length];
    private static int bufferSize;

    // Stores the elapsed time in a per-category ring buffer that restarts after the wrap index.
    public static void record(TimingCategory category, long start) {
        long duration = System.nanoTime() - start;
        int ordinal = category.ordinal();
        synchronized (locks[ordinal]) {
            int currentRotatedIndex = (writeIndices[ordinal] += getStepSize()) - getStepSize();
            durations[ordinal][currentRotatedIndex] = duration;
            lastDurations[ordinal] = duration;
            if (currentRotatedIndex == getWrapIndex()) {
                wrapped[ordinal] = getOverflowFlag() != 0;
                writeIndices[ordinal] = getResetValue();
            }
        }
    }

    private static Object[] createLocks(int size) {
        Object[] objects = new Object[size];
        for (int i = getStartIndex(); i < objects.length; ++i) {
            objects[i] = new Object();
        }
        return objects;
    }

    private static int getResetValue() {
        return 0 >>> 26 | 0 << -26;
    }

    private static int getStartIndex() {
        return 0 >>> 243 | 0 << -243;
    }

    private static int getInitialCapacity() {
        return Integer.reverse(796917760);
    }

    private static int getOverflowFlag() {
        return Integer.reverse(Integer.MIN_VALUE);
    }

    private static int getStepSize() {
        return (32 >>> 69 | 32 << ~69 + 1) & 0xFFFFFFFF;
    }

    private static int getWrapIndex() {
        return Integer.reverse(-813694976);
    }

    private static int getBufferCapacity() {
        return Integer.reverse(796917760);
    }

    static {
        bufferSize = TimingRecorder.getInitialCapacity();
    }
}
