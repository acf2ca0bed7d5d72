/*
 * Measures time since a start value in nanoseconds and converts the difference into a TimeUnit by
 * dividing by a per-unit divisor held in a static field. The format methods pass that number with
 * a precision to TextFormatter.formatCached. The start is fixed at construction, so one instance
 * can be read any number of times.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

public class Stopwatch {
    private final long startNanos;
    private static double nanosPerSecond;
    private static double nanosPerHour;
    private static double nanosPerDay;
    private static double nanosPerMinute;
    private static double nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
    /**
     * Precision used by formatSeconds.
     */
    private static int defaultPrecision = 131072 >>> 208 | 131072 << -208;

    static {
        nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
        nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
        nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
        nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
    }

    /**
     * Static initializers run in textual order; the static block above does not read this field,
     * so its later position has no effect on it.
     */
    private static double nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));

    public double elapsed(TimeUnit unit) {
        // Reads System.nanoTime now, so the start must come from the same clock, which the
        // no-argument constructor provides.
        return elapsed(unit, System.nanoTime());
    }

    public String formatSeconds() {
        return format(TimeUnit.SECONDS, defaultPrecision);
    }

    public String format(TimeUnit unit, int precision) {
        return TextFormatter.formatCached(elapsed(unit), precision);
    }

    public static Stopwatch startingAt(long start) {
        return new Stopwatch(start);
    }

    public String format(TimeUnit unit, long endNanos, int precision) {
        return TextFormatter.formatCached(elapsed(unit, endNanos), precision);
    }

    public long elapsedMillis() {
        // The cast truncates toward zero, so 2.9 ms reports 2.
        return (long)elapsed(TimeUnit.MILLISECONDS);
    }

    public Stopwatch(long start) {
        this.startNanos = start;
    }

    public Stopwatch() {
        this(System.nanoTime());
    }

    public long getStartNanos() {
        return this.startNanos;
    }

    public double elapsed(TimeUnit unit, long endNanos) {
        // Plain long subtraction, so a start after the end gives a negative result; for example,
        // start 3500 and end 1000 give -2500 nanoseconds.
        long elapsed = endNanos - this.startNanos;
        // Passing a null unit makes the switch throw NullPointerException.
        switch (unit) {
            case NANOSECONDS:
                return elapsed;
            case MICROSECONDS:
                // Division is done in double, so fractions of a unit are kept rather than
                // truncated.
                return elapsed / nanosPerMicro;
            case MILLISECONDS:
                return elapsed / nanosPerMilli;
            case SECONDS:
                return elapsed / nanosPerSecond;
            case MINUTES:
                return elapsed / nanosPerMinute;
            case HOURS:
                return elapsed / nanosPerHour;
            case DAYS:
                return elapsed / nanosPerDay;
        }
        return elapsed;
    }
}
