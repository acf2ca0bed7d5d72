/*
 * Keeps timing samples per AuthProvider in fixed arrays indexed by the enum's ordinal. Each call
 * to record stores the nanoseconds elapsed since a start time into that kind's slots, along with
 * the latest value and a fill flag, while holding that kind's own lock object.
 */
package com.prisarel.login;

public class TimingStats {
   private static int sizeOne;
   private static final int firstIndex;
   private static int zeroInt;
   static final Object[] locks;
   static final int[] sampleCounts;
   private static int sampleStep;
   static final boolean[] sampleFull;
   static final long[] lastTimes;
   private static int sampleLimit;
   private static int sampleCapacity;
   static final long[][] samples;
   private static int indexZero;
   private static int flagZero;
   private static final int kindCount;

   /**
    * startTime must come from System.nanoTime, because elapsed is computed as a nanoTime
    * difference.
    */
   public static void record(AuthProvider authProvider, long startTime) {
      long elapsed = System.nanoTime() - startTime;
      int counterIndex = authProvider.ordinal();
      synchronized(locks[counterIndex]) {
         int count = sampleCounts[counterIndex];
         sampleCounts[counterIndex] = count + sampleStep;
         // The sample is written at the old count before the limit test, so the slot at
         // sampleLimit is filled before the count is reset to zeroInt.
         samples[counterIndex][count] = elapsed;
         lastTimes[counterIndex] = elapsed;
         if (count == sampleLimit) {
            sampleFull[counterIndex] = flagZero != 0;
            sampleCounts[counterIndex] = zeroInt;
         }

      }
   }

   private static Object[] createLocks(int size) {
      Object[] locks = new Object[size];

      for(int i = sizeOne; i < locks.length; ++i) {
         locks[i] = new Object();
      }

      return locks;
   }

   static {
      sampleStep = 268435456 >>> 60 | 268435456 << -60;
      sampleLimit = (-2147483399 >>> 127 | -2147483399 << -127) & -1;
      flagZero = Integer.reverse(Integer.MIN_VALUE);
      zeroInt = Integer.reverse(0);
      sizeOne = 0 >>> 124 | 0 << -124;
      indexZero = 2048000 >>> 108 | 2048000 << -108;
      sampleCapacity = Integer.reverse(796917760);
      firstIndex = indexZero;
      kindCount = AuthProvider.values().length;
      // kindCount must be set before these lines because every array is sized by it, and samples
      // also needs sampleCapacity to be set first.
      locks = createLocks(kindCount);
      samples = new long[kindCount][sampleCapacity];
      lastTimes = new long[kindCount];
      sampleCounts = new int[kindCount];
      sampleFull = new boolean[kindCount];
   }
}
