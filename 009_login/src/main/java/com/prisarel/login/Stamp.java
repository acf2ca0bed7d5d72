/*
 * Measures time elapsed since a start reading from System.nanoTime and converts it into a chosen
 * TimeUnit as a double, optionally formatted through MessageBuilder to a given number of decimal
 * places. A static block computes the nanosecond divisors once for the class, and each instance
 * holds only its start reading.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

public class Stamp {

    // nano time per unit
    private static double nanosPerMicrosecond;
    private static double nanosPerMillisecond;
    private static double nanosPerSecond;
    private static double nanosPerMinute;
    private static double nanosPerHour;
    private static double nanosPerDay;

    // decimal places
    private static int decimalPlaces;

    static {
        // calculate nano time per unit
        nanosPerMicrosecond = TimeUnit.MICROSECONDS.toNanos(1);
        nanosPerMillisecond = TimeUnit.MILLISECONDS.toNanos(1);
        nanosPerSecond = TimeUnit.SECONDS.toNanos(1);
        // Larger units are built up by multiplication, so a day comes to 1e9 * 60 * 60 * 24 =
        // 8.64e13 nanoseconds.
        nanosPerMinute = nanosPerSecond * 60;
        nanosPerHour = nanosPerMinute * 60;
        nanosPerDay = nanosPerHour * 24;

        // decimal places
        decimalPlaces = 2;
    }

    @Getter
    private final long startNanos;

    public Stamp() {
        this(System.nanoTime());
    }

    public Stamp(long nanos) {
        startNanos = nanos;
    }

    /**
     * The difference is negative when endNanos comes before the start, and nanoTime readings only
     * compare within one JVM; for example, 1,500,000 ns in MILLISECONDS gives 1.5.
     */
    public double convertElapsed(TimeUnit timeUnit, long endNanos) {
        long diff = endNanos - startNanos;
        switch (timeUnit) {
            case DAYS:
                return ((double) diff) / nanosPerDay;
            case HOURS:
                return ((double) diff) / nanosPerHour;
            case MINUTES:
                return ((double) diff) / nanosPerMinute;
            case SECONDS:
                return ((double) diff) / nanosPerSecond;
            case MILLISECONDS:
                return ((double) diff) / nanosPerMillisecond;
            case MICROSECONDS:
                return ((double) diff) / nanosPerMicrosecond;
            case NANOSECONDS:
            // NANOSECONDS and any other unit return the raw difference unscaled.
            default:
                return diff;
        }
    }

    public double elapsed(TimeUnit timeUnit) {
        return convertElapsed(timeUnit, System.nanoTime());
    }

    public String formatElapsed(TimeUnit timeUnit, long endNanos, int decimalPlaces) {
        return MessageBuilder.formatWithDecimalFormat(convertElapsed(timeUnit, endNanos), decimalPlaces);
    }

    public String formatElapsed(TimeUnit timeUnit, int decimalPlaces) {
        return MessageBuilder.formatWithDecimalFormat(elapsed(timeUnit), decimalPlaces);
    }

    /**
     * Uses the class-wide default of two decimal places.
     */
    public String formatSeconds() {
        return formatElapsed(TimeUnit.SECONDS, decimalPlaces);
    }

    public long elapsedMillis() {
        // The cast truncates toward zero, so 1.9 ms becomes 1.
        return (long) elapsed(TimeUnit.MILLISECONDS);
    }

    public static Stamp startAt(long nanos) {
        return new Stamp(nanos);
    }
}
