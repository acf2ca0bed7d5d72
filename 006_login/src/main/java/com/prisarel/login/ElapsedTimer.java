package com.prisarel.login;

import java.util.concurrent.TimeUnit;

public class ElapsedTimer {
    private final long startNanos;

    private static double nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
    private static double nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));
    private static double nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
    private static double nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
    private static double nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
    private static double nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
    private static int precision = 2;

    public String formatElapsed(TimeUnit unit, int numberPlaces) {
        return TextFormatter.formatByIndex(elapsed(unit), numberPlaces);
    }

    /**
     * @return The timer start time in nanoseconds
     * @see System#nanoTime()
     */
    public long getStartNanos() {
        return startNanos;
    }

    /**
     * Gets the elapsed time since the timer was started up to "at" time
     * given.
     * @param unit The requested unit
     * @param atNanos The time in nanoseconds to measure up to
     * @return The elapsed time since the start in the given time unit up to the
     * given nanosecond time
     */
    public double elapsedAt(TimeUnit unit, long atNanos) {
        long elapsedNanos = atNanos - startNanos;
        switch (unit) {
            case HOURS:
                return elapsedNanos / nanosPerHour;
            case DAYS:
                return elapsedNanos / nanosPerDay;
            case MINUTES:
                return elapsedNanos / nanosPerMinute;
            case SECONDS:
                return elapsedNanos / nanosPerSecond;
            case MILLISECONDS:
                return elapsedNanos / nanosPerMilli;
            case MICROSECONDS:
                return elapsedNanos / nanosPerMicro;
            case NANOSECONDS:
                return elapsedNanos;
            default:
                return elapsedNanos;
        }
    }

    public long elapsedMillis() {
        return (long)elapsed(TimeUnit.MILLISECONDS);
    }

    public String formatSeconds() {
        return formatElapsed(TimeUnit.SECONDS, precision);
    }

    public String formatElapsedAt(TimeUnit unit, long atNanos,
                                  int numberPlaces) {
        return TextFormatter.formatByIndex(
                elapsedAt(unit, atNanos), numberPlaces);
    }

    /**
     * Gets the amount of time elapsed since the timer was started. This
     * is equivalent to calling elapsedAt(unit, System.nanoTime()).
     * @param unit The unit to measure the elapsed time
     * @return The elapsed time since the start in the given time unit
     */
    public double elapsed(TimeUnit unit) {
        return elapsedAt(unit, System.nanoTime());
    }

    /**
     * Constructs a new elapsed timer. The start time is set to the
     * current System.nanoTime().
     */
    public ElapsedTimer() {
        this(System.nanoTime());
    }

    public static ElapsedTimer fromNanos(long start) {
        return new ElapsedTimer(start);
    }

    public ElapsedTimer(long start) {
        startNanos = start;
    }
}
