/*
 * Measures time elapsed since a fixed nanosecond start reading and converts it to any TimeUnit.
 * elapsedSince does the work by subtracting the start from a given reading and dividing by a
 * per-unit divisor. elapsed, elapsedMillis and formatSeconds supply the current System.nanoTime.
 * The formatElapsed overloads hand the result to TextFormatter with a number of places.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

public class Stopwatch {

  /**
   * Divisors applied to the nanosecond difference in elapsedSince; being static and non-final, a
   * change alters conversions for every instance.
   */
  private static double microsDivisor = Double.longBitsToDouble(Long.reverse(192770L));
  private static double millisDivisor = Double.longBitsToDouble(Long.reverse(18969730L));
  private static double secondsDivisor = Double.longBitsToDouble(Long.reverse(2796794754L));
  private static double minutesDivisor = Double.longBitsToDouble(Long.reverse(57731437634L));
  private static double hoursDivisor = Double.longBitsToDouble(Long.reverse(702789996866L));
  private static double daysDivisor = Double.longBitsToDouble(Long.reverse(4166733122370L));
  /**
   * Number of places used by formatSeconds.
   */
  private static int decimalPlaces = Integer.reverse(1073741824);

  @Getter
  private final long startNanos;

  /**
   * startNanos should come from System.nanoTime, since elapsed subtracts it from a fresh nanoTime
   * reading; another clock gives meaningless differences.
   */
  public Stopwatch(long startNanos) {
    this.startNanos = startNanos;
  }

  public long elapsedMillis() {
    // The cast truncates toward zero, so 1.9 ms reads as 1.
    return (long) elapsed(TimeUnit.MILLISECONDS);
  }

  public double elapsedSince(TimeUnit timeUnit, long time) {
    // Subtracting keeps the difference correct across nanoTime wraparound; a time before the start
    // gives a negative result.
    long timeDiff = time - startNanos;
    switch (timeUnit) {
      case NANOSECONDS:
        return timeDiff;
      case MICROSECONDS:
        return timeDiff / microsDivisor;
      case MILLISECONDS:
        return timeDiff / millisDivisor;
      case SECONDS:
        return timeDiff / secondsDivisor;
      case MINUTES:
        return timeDiff / minutesDivisor;
      case HOURS:
        return timeDiff / hoursDivisor;
      case DAYS:
        return timeDiff / daysDivisor;
    }
    // Reached only if no case matches, giving raw nanoseconds.
    return timeDiff;
  }

  public String formatElapsed(TimeUnit timeUnit, int places) {
    return TextFormatter.formatWithIndex(elapsed(timeUnit), places);
  }

  public String formatElapsed(TimeUnit timeUnit, long time, int places) {
    return TextFormatter.formatWithIndex(elapsedSince(timeUnit, time), places);
  }

  public String formatSeconds() {
    return formatElapsed(TimeUnit.SECONDS, decimalPlaces);
  }

  /**
   * Starts timing at construction.
   */
  public Stopwatch() {
    this(System.nanoTime());
  }

  public static Stopwatch startAt(long startNanos) {
    return new Stopwatch(startNanos);
  }

  public double elapsed(TimeUnit timeUnit) {
    // Each call reads the clock anew, so repeated calls grow.
    return elapsedSince(timeUnit, System.nanoTime());
  }
}
