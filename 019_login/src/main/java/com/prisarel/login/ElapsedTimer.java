package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * Measures the time elapsed since a start timestamp given in nanoseconds.
 */
public class ElapsedTimer {

    /**
     * Doubles make division yield fractions, so 1500000 elapsed nanos in MILLISECONDS gives 1.5.
     */
    private static final double nanosPerMicro = 1000.0;
    private static final double nanosPerMilli = 1000000.0;
    private static final double nanosPerSecond = 1000000000.0;
    private static final double nanosPerMinute = 60000000000.0;
    private static final double nanosPerHour = 3600000000000.0;
    private static final double nanosPerDay = 86400000000000.0;

    private static final int defaultDigits = 2;

    public ElapsedTimer() {
        // The timer starts at the moment of construction.
        this(System.nanoTime());
    }

    public ElapsedTimer(long startNanos) {
        this.startNanos = startNanos;
    }

    @Getter
    private final long startNanos;

    /**
     * endNanos must be a System.nanoTime reading; an end before startNanos gives a negative
     * result.
     */
    public double convertElapsed(TimeUnit unit, long endNanos) {
        // Calculate the elapsed time as the difference between the start time and end time
        long elapsedNanos = endNanos - startNanos;

        // Convert the elapsed time to the specified TimeUnit
        switch (unit) {
            // Returned unscaled; the long widens to double, which is exact up to 2^53 nanos.
            case NANOSECONDS:
                return elapsedNanos;
            case MICROSECONDS:
                return elapsedNanos / nanosPerMicro;
            case MILLISECONDS:
                return elapsedNanos / nanosPerMilli;
            case SECONDS:
                return elapsedNanos / nanosPerSecond;
            case MINUTES:
                return elapsedNanos / nanosPerMinute;
            case HOURS:
                return elapsedNanos / nanosPerHour;
            case DAYS:
                return elapsedNanos / nanosPerDay;
            default:
                // Default to nanoseconds if an unknown TimeUnit is provided
                return elapsedNanos;
        }
    }

    /**
     * @return the time between startNanos and now in a TimeUnit
     */
    public double elapsed(TimeUnit unit) {
        return convertElapsed(unit, System.nanoTime());
    }

    /**
     * @return the time between startNanos and now in milliseconds
     */
    public long elapsedMillis() {
        // The cast truncates toward zero, so 2.9 ms reports as 2.
        return (long) elapsed(TimeUnit.MILLISECONDS);
    }

    /**
     * @return the time between startNanos and now in seconds, formatted with two digits
     */
    public String formatElapsedSeconds() {
        return formatElapsed(TimeUnit.SECONDS, defaultDigits);
    }

    public String formatElapsed(TimeUnit unit, int digits) {
        return NumberFormatter.format(elapsed(unit), digits);
    }

    /**
     * A fixed end makes the text repeatable, unlike formatElapsed, which reads the clock.
     */
    public String formatElapsedAt(TimeUnit unit, long endNanos, int digits) {
        return NumberFormatter.format(convertElapsed(unit, endNanos), digits);
    }

    public static ElapsedTimer startingAt(long startNanos) {
        return new ElapsedTimer(startNanos);
    }

}
