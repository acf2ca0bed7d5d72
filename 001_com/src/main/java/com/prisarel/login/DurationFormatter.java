/*
 * Measures time since a System.nanoTime start mark and renders it as text through
 * StringFormatter.formatWithIndex. The start defaults to the moment of construction. convert
 * divides a nanosecond difference into the requested unit, elapsed and toMillis apply it to the
 * current nanoTime, and the format methods pass the resulting double along with an index.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

public class DurationFormatter {

    @Getter
    private final long startTime;

    public DurationFormatter() {
        this(System.nanoTime());
    }

    /**
     * The value should come from System.nanoTime, because convert treats every difference as
     * nanoseconds.
     */
    public DurationFormatter(long startTime) {
        this.startTime = startTime;
    }

    public static DurationFormatter of(long startTime) {
        return new DurationFormatter(startTime);
    }

    public String toDefaultString() {
        return format(TimeUnit.SECONDS, 2);
    }

    public String format(TimeUnit unit, long time, int index) {
        return StringFormatter.formatWithIndex(convert(unit, time), index);
    }

    public String format(TimeUnit unit, int index) {
        return StringFormatter.formatWithIndex(elapsed(unit), index);
    }

    // Converts the nanoseconds between the start time and the given time into the given unit
    public double convert(TimeUnit unit, long time) {
        // The subtraction happens in long before widening, so a time earlier than the start gives
        // a negative result.
        double delta = time - startTime;
        switch (unit) {
            case MICROSECONDS:
                return delta / 1000d;
            case MILLISECONDS:
                return delta / 1000000d;
            case SECONDS:
                // For example, a delta of 2500000000 nanoseconds returns 2.5.
                return delta / 1000000000d;
            case MINUTES:
                return delta / 6.0E+10d;
            case HOURS:
                return delta / 3.6E+12d;
            case DAYS:
                return delta / 8.64E+13d;
            case NANOSECONDS:
            default:
                return delta;
        }
    }

    public double elapsed(TimeUnit unit) {
        return convert(unit, System.nanoTime());
    }

    public long toMillis() {
        // The cast truncates toward zero, so 1.9 milliseconds becomes 1.
        return (long) elapsed(TimeUnit.MILLISECONDS);
    }
}
