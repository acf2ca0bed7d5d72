/*
 * Collects elapsed-time samples for each CountdownStep. Callers pass a start value taken from
 * System.nanoTime, and countStep stores the difference in that step's row. All per-step arrays are
 * indexed by the step's ordinal and sized once, in the static initializer, from
 * CountdownStep.values().
 */
package com.prisarel.login;

public class TimingStats {
   static final Object[] locks;
   private static int step = 524288 >>> 147 | 524288 << -147;
   static final long[] lastDuration;
   static final boolean[] overflowed;
   private static int startIndex = 0 >>> 254 | 0 << -254;
   private static int flushThreshold = 127744 >>> 8 | 127744 << -8;
   private static int samplesPerMetric;
   private static final int metricCount;
   private static int flagValue = Integer.reverse(Integer.MIN_VALUE);
   private static int resetValue = 0 >>> 135 | 0 << -135;
   static final int[] sampleCounts;
   static final long[][] samples;
   private static final int initialCapacity;
   private static int capacity = 262144000 >>> 19 | 262144000 << -19;

   // Records the time elapsed since the given start into the step's ring of samples
   public static void countStep(CountdownStep step, long nanos) {
      long elapsed = (System.nanoTime() - nanos);
      int ordinal = step.ordinal();
      // Each step has its own lock, so different steps record at the same time while one step's
      // count read, sample write and reset stay atomic.
      synchronized (locks[ordinal]) {
         int count = sampleCounts[ordinal];
         sampleCounts[ordinal] = count + TimingStats.step;
         int slot = count;
         samples[ordinal][slot] = elapsed;
         lastDuration[ordinal] = elapsed;
         // The check uses the slot just written, so the counter resets only after a write at the
         // threshold position.
         if (slot == flushThreshold) {
            overflowed[ordinal] = flagValue != 0;
            sampleCounts[ordinal] = resetValue;
         }
      }
   }

   private static Object[] createLocks(int size) {
      Object[] result = new Object[size];

      for (int i = startIndex; i < result.length; i++) {
         result[i] = new Object();
      }

      return result;
   }

   static {
      samplesPerMetric = 16000 >>> 229 | 16000 << -229;
      initialCapacity = capacity;
      metricCount = CountdownStep.values().length;
      // Builds one lock per step ordinal before any countStep call can index into locks.
      locks = createLocks(metricCount);
      samples = new long[metricCount][samplesPerMetric];
      lastDuration = new long[metricCount];
      sampleCounts = new int[metricCount];
      overflowed = new boolean[metricCount];
   }
}
