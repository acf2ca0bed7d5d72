package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

public class Stopwatch {

    private static int decimalPlaces = 2;
    private static double nanosPerMicro = 1e3, nanosPerMilli = 1e6, nanosPerSecond = 1e9;
    private static double nanosPerMinute = 6e10, nanosPerHour = 3.6e12, nanosPerDay = 8.64e13;

    @Getter
    private final long startNanos;

    public Stopwatch() {
        this(System.nanoTime());
    }

    public Stopwatch(long startNanos) {
        this.startNanos = startNanos;
    }

    public static Stopwatch startingAt(long startNanos) {
        return new Stopwatch(startNanos);
    }

    public double elapsed(TimeUnit timeUnit) {
        return elapsedSince(timeUnit, System.nanoTime());
    }

    public double elapsedSince(TimeUnit timeUnit, long nanos) {
        double elapsed = nanos - startNanos;
        switch (timeUnit) {
            case DAYS:
                elapsed /= nanosPerDay;
                break;
            case HOURS:
                elapsed /= nanosPerHour;
                break;
            case MINUTES:
                elapsed /= nanosPerMinute;
                break;
            case SECONDS:
                elapsed /= nanosPerSecond;
                break;
            case MILLISECONDS:
                elapsed /= nanosPerMilli;
                break;
            case MICROSECONDS:
                elapsed /= nanosPerMicro;
                break;
            case NANOSECONDS:
            default:
                break;
        }
        return elapsed;
    }

    public long elapsedMillis() {
        return (long) elapsed(TimeUnit.MILLISECONDS);
    }

    public String formatElapsed(TimeUnit timeUnit, int scale) {
        return MessageFormat.formatDecimalAt(elapsed(timeUnit), scale);
    }

    public String formatElapsedSince(TimeUnit timeUnit, long nanos, int scale) {
        return MessageFormat.formatDecimalAt(elapsedSince(timeUnit, nanos), scale);
    }

    public String toSecondsString() {
        return formatElapsed(TimeUnit.SECONDS, decimalPlaces);
    }

}
