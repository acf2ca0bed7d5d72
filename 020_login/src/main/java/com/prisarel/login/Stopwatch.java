/*
 * Measures time elapsed from a fixed nanoTime reading, converting the raw nanosecond difference
 * into any TimeUnit as a double and formatting it through StringFormatUtil. The start is set once
 * at construction, either from a caller-supplied value or the current System.nanoTime(), so every
 * reading is relative to that moment.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

@Getter
public class Stopwatch {

    /**
     * Only meaningful as an origin for differences against System.nanoTime() values, not as a
     * wall-clock time.
     */
    private final long startNanos;

    private static final double nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
    private static final double nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));
    private static final double nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
    private static final double nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
    private static final double nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
    private static final double nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
    private static final int secondsDigits = Integer.reverse(1073741824);

    public static Stopwatch startAt(long startNanos) {
        return new Stopwatch(startNanos);
    }

    public Stopwatch(long startNanos) {
        this.startNanos = startNanos;
    }

    public Stopwatch() {
        this(System.nanoTime());
    }

    public double elapsedNow(TimeUnit unit) {
        // The subtraction happens in long arithmetic before widening, so a wrapped nanoTime still
        // gives the right difference; e.g. start 100, now 2600 gives 2500.0 nanoseconds.
        double nanos = System.nanoTime() - this.startNanos;
        switch (unit) {
            case NANOSECONDS:
                return nanos;
            case MICROSECONDS:
                return nanos / nanosPerMicro;
            case MILLISECONDS:
                return nanos / nanosPerMilli;
            case SECONDS:
                return nanos / nanosPerSecond;
            case MINUTES:
                return nanos / nanosPerMinute;
            case HOURS:
                return nanos / nanosPerHour;
            case DAYS:
                return nanos / nanosPerDay;
        }

        // Needed because the compiler does not treat an enum switch as exhaustive; every current
        // TimeUnit constant already returns above.
        return nanos;
    }

    /**
     * Same conversion as elapsedNow but against a caller-supplied reading, which must come from
     * System.nanoTime() to be comparable with startNanos.
     */
    public double elapsedSince(TimeUnit unit, long now) {
        double nanos = now - this.startNanos;
        switch (unit) {
            case NANOSECONDS:
                return nanos;
            case MICROSECONDS:
                return nanos / nanosPerMicro;
            case MILLISECONDS:
                return nanos / nanosPerMilli;
            case SECONDS:
                return nanos / nanosPerSecond;
            case MINUTES:
                return nanos / nanosPerMinute;
            case HOURS:
                return nanos / nanosPerHour;
            case DAYS:
                return nanos / nanosPerDay;
        }

        return nanos;
    }

    public String formatElapsed(TimeUnit unit, long now, int digits) {
        return StringFormatUtil.formatFixed(elapsedSince(unit, now), digits);
    }

    public String formatElapsed(TimeUnit unit, int digits) {
        return StringFormatUtil.formatFixed(elapsedNow(unit), digits);
    }

    public String formatSeconds() {
        return formatElapsed(TimeUnit.SECONDS, secondsDigits);
    }

    /**
     * The cast truncates toward zero, so 2.9 ms reports as 2.
     */
    public long elapsedMillis() {
        return (long) elapsedNow(TimeUnit.MILLISECONDS);
    }
}
