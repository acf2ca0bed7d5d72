package com.prisarel.login;

import java.util.concurrent.TimeUnit;

public class Stopwatch
{
  /**
   * The start value is subtracted from a later System.nanoTime() reading, so it must come from
   * System.nanoTime() too; a wall-clock value would give meaningless spans.
   */
  public Stopwatch(final long startNanos)
  {
    this.startNanos = startNanos;
  }

  public Stopwatch()
  {
    this(System.nanoTime());
  }

  public static Stopwatch startingAt(final long nanotime)
  {
    return new Stopwatch(nanotime);
  }

  public double elapsed(final TimeUnit unit)
  {
    return elapsedSince(unit, System.nanoTime());
  }

  public double elapsedSince(final TimeUnit unit, final long currentNanotime)
  {
    // Subtracting, not comparing, keeps the span correct even if nanoTime wraps past
    // Long.MAX_VALUE. A start later than the reading gives a negative span.
    final long ns = currentNanotime - this.startNanos;
    switch(unit)
    {
      case MICROSECONDS: return ns / microsDivisor;
      case MILLISECONDS: return ns / millisDivisor;
      case SECONDS: return ns / secondsDivisor;
      case MINUTES: return ns / minutesDivisor;
      case HOURS: return ns / hoursDivisor;
      case DAYS: return ns / daysDivisor;
      // NANOSECONDS and any unit without a divisor return the raw count.
      case NANOSECONDS:
      default:
        return ns;
    }
  }

  public long elapsedMillis()
  {
    // The cast truncates toward zero: 1.9 ms becomes 1.
    return (long) elapsed(TimeUnit.MILLISECONDS);
  }

  public String elapsedSecondsText()
  {
    return formatElapsed(TimeUnit.SECONDS, digits);
  }

  public String formatElapsed(final TimeUnit unit, final int digits)
  {
    return MessageFormatter.formatWithPattern(elapsed(unit), digits);
  }

  public String formatElapsedSince(final TimeUnit unit, final long currentNanotime, final int digits)
  {
    return MessageFormatter.formatWithPattern(elapsedSince(unit, currentNanotime), digits);
  }

  public long getStartNanos()
  {
    return startNanos;
  }

  private final long startNanos;

  private static final int digits = 2;

  private static double microsDivisor = Double.longBitsToDouble(Long.reverse(192770L));
  private static double millisDivisor = Double.longBitsToDouble(Long.reverse(18969730L));
  private static double secondsDivisor = Double.longBitsToDouble(Long.reverse(2796794754L));
  private static double minutesDivisor = Double.longBitsToDouble(Long.reverse(57731437634L));
  private static double hoursDivisor = Double.longBitsToDouble(Long.reverse(702789996866L));
  private static double daysDivisor = Double.longBitsToDouble(Long.reverse(4166733122370L));
}
