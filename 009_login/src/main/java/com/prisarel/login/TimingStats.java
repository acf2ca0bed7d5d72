package com.prisarel.login;

import lombok.experimental.UtilityClass;

/**
 * Per-metric ring buffers of recent durations in nanoseconds.
 */
@UtilityClass
public class TimingStats {

    private final static int MAX_SAMPLES = 500;
    private final static int SAMPLE_LIMIT = MAX_SAMPLES;

    /**
     * Arrays are indexed by MetricKey ordinal, one slot per constant.
     */
    private final static int METRICS = MetricKey.values().length;
    final static Object[] locks = createLocks(METRICS);

    final static long[][] samples = new long[METRICS][SAMPLE_LIMIT];
    final static long[] lastSample = new long[METRICS];
    final static int[] counts = new int[METRICS];
    final static boolean[] overflowed = new boolean[METRICS];

    /**
     * One lock per metric, so different metrics never block each other.
     */
    private Object[] createLocks(int metrics) {
        Object[] objects = new Object[metrics];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = new Object();
        }

        return objects;
    }

    public void recordSample(MetricKey metric, long startNano) {
        // startNano must come from System.nanoTime.
        long durationNs = System.nanoTime() - startNano;
        int idx = metric.ordinal();
        synchronized (locks[idx]) {
            int current = counts[idx];
            // counts holds the next write slot, not the total recorded.
            counts[idx]++;
            samples[idx][current] = durationNs;
            lastSample[idx] = durationNs;

            // Wrap around once the last slot has been written
            if (current == SAMPLE_LIMIT - 1) {
                overflowed[idx] = true;
                counts[idx] = 0;
            }
        }
    }

}
