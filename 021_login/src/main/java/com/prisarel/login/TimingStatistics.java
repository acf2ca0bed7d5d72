/*
 * For each CheckTimerEvent, keeps a ring buffer of the last 500 elapsed times in nanoseconds, the
 * latest duration and a sample count, each guarded by one lock per event.
 */
package com.prisarel.login;

public class TimingStatistics {

  private static final int timingCount = CheckTimerEvent.values().length;
  static final Object[] locks = createLocks(timingCount);

  private static final int bufferSize = 500;
  static final long[][] timings = new long[timingCount][bufferSize];

  static final long[] lastDuration = new long[timingCount];
  static final int[] counts = new int[timingCount];

  private static final int countToReset = bufferSize - 1;
  /**
   * Becomes true once an event's buffer has wrapped, so all 500 slots hold real samples.
   */
  static final boolean[] enabled = new boolean[timingCount];

  private static Object[] createLocks(int size) {
    Object[] locks = new Object[size];
    for (int i = 0; i < locks.length; i++) {
      locks[i] = new Object();
    }
    return locks;
  }

  public static void record(CheckTimerEvent event, long start) {
    // start must come from System.nanoTime, because only differences of that clock carry meaning.
    long time = System.nanoTime() - start;
    int index = event.ordinal();
    synchronized (locks[index]) {
      // Post-increment puts the sample in the old count's slot; at count 499 that is the last
      // slot, and the count then resets to 0.
      int count = counts[index]++;
      timings[index][count] = time;
      lastDuration[index] = time;
      // the buffer has been filled once: mark it and start over at the beginning
      if (count == countToReset) {
        enabled[index] = true;
        counts[index] = 0;
      }
    }
  }

}
