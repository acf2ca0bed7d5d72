/*
 * Measures how long has passed since a start reading in nanoseconds, taken from System.nanoTime
 * unless one is supplied. convert subtracts the start from a given end reading and divides the
 * difference by a fixed constant for the chosen TimeUnit. elapsed uses the current clock as the
 * end reading, and the format methods pass the result to CipherStrings.formatDouble.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

@SuppressWarnings("unused")
public class ElapsedTime {

    /**
     * Each divisor turns nanoseconds into its unit, e.g. 90_000_000_000 ns / minutesDivisor (6e10)
     * gives 1.5 minutes.
     */
    private static final double microsDivisor = 1000.0;
    private static final double millisDivisor = 1_000_000.0;
    private static final double secondsDivisor = 1_000_000_000.0;
    private static final double minutesDivisor = 60 * secondsDivisor;
    private static final double hoursDivisor = 60 * minutesDivisor;
    private static final double daysDivisor = 24 * hoursDivisor;
    private static final int decimalPlaces = 2;

    @Getter
    private final long startTime;

    public ElapsedTime() {
        this(System.nanoTime());
    }

    public ElapsedTime(long startTime) {
        this.startTime = startTime;
    }

    public double convert(TimeUnit unit, long timeValue) {
        // The result is negative when timeValue is earlier than startTime.
        long time = timeValue - startTime;
        switch (unit) {
            case NANOSECONDS:
                return time;
            case MICROSECONDS:
                return time / microsDivisor;
            case MILLISECONDS:
                return time / millisDivisor;
            case SECONDS:
                return time / secondsDivisor;
            case MINUTES:
                return time / minutesDivisor;
            case HOURS:
                return time / hoursDivisor;
            case DAYS:
                return time / daysDivisor;
            default:
                return time;
        }
    }

    public double elapsed(TimeUnit unit) {
        return convert(unit, System.nanoTime());
    }

    public long getMillis() {
        // The cast truncates toward zero, so 2.9 ms becomes 2.
        return (long) elapsed(TimeUnit.MILLISECONDS);
    }

    public String format(TimeUnit unit, int decimalPlaces) {
        return CipherStrings.formatDouble(elapsed(unit), decimalPlaces);
    }

    public String formatSeconds() {
        return format(TimeUnit.SECONDS, decimalPlaces);
    }

    /**
     * The long argument is the end reading, and this instance's start is subtracted from it.
     */
    public String formatSince(TimeUnit unit, long startTime, int decimalPlaces) {
        return CipherStrings.formatDouble(convert(unit, startTime), decimalPlaces);
    }

    public static ElapsedTime fromNanos(long startTime) {
        return new ElapsedTime(startTime);
    }

}
