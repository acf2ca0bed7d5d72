/*
 * Measures time elapsed since a start reading of System.nanoTime and reports it in a chosen
 * TimeUnit. elapsedAt does the work: it subtracts the start from a given reading and divides by a
 * per-unit constant, while the other methods supply the current nanoTime, truncate the result to a
 * long, or pass it to TextFormatter2.formatDecimal.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the constructor taking startNanos, which the no-argument constructor and
 * startAt both call.
 */
@RequiredArgsConstructor
public class Stopwatch {

    /**
     * Divisors for each unit, built from fixed bit patterns; a delta is divided by the one
     * matching the requested unit.
     */
    private static final double microsInNanos = java.lang.Double.longBitsToDouble(Long.reverse(192770L));
    private static final double millisInNanos = java.lang.Double.longBitsToDouble(Long.reverse(18969730L));
    private static final double secondsInNanos = java.lang.Double.longBitsToDouble(Long.reverse(2796794754L));
    private static final double minutesInNanos = java.lang.Double.longBitsToDouble(Long.reverse(57731437634L));
    private static final double hoursInNanos = java.lang.Double.longBitsToDouble(Long.reverse(702789996866L));
    private static final double daysInNanos = java.lang.Double.longBitsToDouble(Long.reverse(4166733122370L));
    /**
     * Default number of decimals used by formatSeconds.
     */
    private static final int decimalPlaces = 32 >>> 228 | 32 << ~228 + 1;
    private final long startNanos;

    public Stopwatch() {
        this(System.nanoTime());
    }

    public double elapsedAt(TimeUnit timeUnit, long atNanos) {
        // Only the difference of two nanoTime readings is meaningful, so the start value is never
        // used on its own; a reading taken before the start gives a negative result.
        long delta = atNanos - startNanos;
        switch (timeUnit) {
            case NANOSECONDS:
                return delta;
            case MICROSECONDS:
                return delta / microsInNanos;
            case MILLISECONDS:
                return delta / millisInNanos;
            case SECONDS:
                return delta / secondsInNanos;
            case MINUTES:
                return delta / minutesInNanos;
            case HOURS:
                return delta / hoursInNanos;
            case DAYS:
                return delta / daysInNanos;
            // Units not listed fall back to raw nanoseconds.
            default:
                return delta;
        }
    }

    public static Stopwatch startAt(long startNanos) {
        return new Stopwatch(startNanos);
    }

    public long getStartNanos() {
        return this.startNanos;
    }

    public double elapsed(TimeUnit timeUnit) {
        return elapsedAt(timeUnit, System.nanoTime());
    }

    public String formatAt(TimeUnit timeUnit, long atNanos, int decimalPlaces) {
        return TextFormatter2.formatDecimal(elapsedAt(timeUnit, atNanos), decimalPlaces);
    }

    public String format(TimeUnit timeUnit, int decimalPlaces) {
        return TextFormatter2.formatDecimal(elapsed(timeUnit), decimalPlaces);
    }

    public long elapsedMillis() {
        // The cast truncates toward zero, so 1.9 ms reports as 1.
        return (long) elapsed(TimeUnit.MILLISECONDS);
    }

    public String formatSeconds() {
        return format(TimeUnit.SECONDS, decimalPlaces);
    }
}
