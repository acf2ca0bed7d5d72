/*
 * Measures the time since a start reading of System.nanoTime and reports it in any TimeUnit. It
 * divides the raw nanosecond gap by per-unit divisors that are set once in the static block.
 * Formatting goes through CipherStrings.formatOptionalDouble, with a precision and a flag taken
 * from the same static state.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

public class Stopwatch {

    static double nanosPerDay;
    static int[] precisionParams;
    static double nanosPerMinute;
    static int groupDigits;
    static int defaultPrecision;
    static double nanosPerHour;
    static double nanosPerMilli;
    final long startNanos;
    static double nanosPerSecond;
    static double nanosPerMicro;

    static void initPrecisionParams() {
        Stopwatch.precisionParams = new int[1];
        Stopwatch.precisionParams[0] = ~0xc90 & 0x40000c90;
    }

    /**
     * Accepts any long. elapsed subtracts it from the current System.nanoTime, so results are
     * meaningful only for a start taken from that clock.
     */
    public Stopwatch(long startNanos) {
        this.startNanos = startNanos;
    }

    public Stopwatch() {
        this(System.nanoTime());
    }

    /**
     * Subtracting two nanoTime readings keeps the difference correct even if the counter wraps.
     * NANOSECONDS and any unlisted unit return the raw count.
     */
    public double elapsed(TimeUnit unit) {
        long nanos = System.nanoTime() - this.startNanos;
        return switch (unit) {
            case NANOSECONDS -> nanos;
            case MICROSECONDS -> nanos / nanosPerMicro;
            case MILLISECONDS -> nanos / nanosPerMilli;
            case SECONDS -> nanos / nanosPerSecond;
            case MINUTES -> nanos / nanosPerMinute;
            case HOURS -> nanos / nanosPerHour;
            case DAYS -> nanos / nanosPerDay;
            default -> nanos;
        };
    }

    public long getStartNanos() {
        return this.startNanos;
    }

    public String formatSeconds() {
        return this.formatElapsed(TimeUnit.SECONDS, Stopwatch.defaultPrecision);
    }

    /**
     * The cast truncates toward zero, so 1.9 ms reads as 1.
     */
    public long elapsedMillis() {
        return (long) this.elapsed(TimeUnit.MILLISECONDS);
    }

    static {
        Stopwatch.initPrecisionParams();
        // Each divisor is rebuilt from a reversed long bit pattern, so elapsed depends on this
        // block having run.
        Stopwatch.nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
        Stopwatch.nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));
        Stopwatch.nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
        Stopwatch.nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
        Stopwatch.nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
        Stopwatch.nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
        // Reversing Integer.MIN_VALUE moves its single set bit to bit 0, which gives 1. As a
        // result, formatElapsed always passes true as its flag.
        Stopwatch.groupDigits = Integer.reverse(Integer.MIN_VALUE);
        Stopwatch.defaultPrecision = Integer.reverse(Stopwatch.precisionParams[0]);
    }

    public String formatElapsed(TimeUnit unit, int i) {
        return CipherStrings.formatOptionalDouble(this.elapsed(unit), i, Stopwatch.groupDigits != 0);
    }

}
