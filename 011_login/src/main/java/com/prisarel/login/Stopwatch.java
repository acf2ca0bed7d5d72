package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Generated;

public class Stopwatch {
    private final long startNanos;
    private static double nanosPerMicro = Double.longBitsToDouble(Long.reverse(192770L));
    private static double nanosPerMilli = Double.longBitsToDouble(Long.reverse(18969730L));
    private static double nanosPerSecond = Double.longBitsToDouble(Long.reverse(2796794754L));
    private static double nanosPerMinute = Double.longBitsToDouble(Long.reverse(57731437634L));
    private static double nanosPerHour = Double.longBitsToDouble(Long.reverse(702789996866L));
    private static double nanosPerDay = Double.longBitsToDouble(Long.reverse(4166733122370L));
    private static int defaultScale;

    static {
        defaultScale = Integer.reverse(1073741824);
    }

    public Stopwatch() {
        this(System.nanoTime());
    }

    public Stopwatch(long startNanos) {
        this.startNanos = startNanos;
    }

    public static Stopwatch startingAt(long startNanos) {
        return new Stopwatch(startNanos);
    }

    public long elapsedMillis() {
        return (long)this.elapsed(TimeUnit.MILLISECONDS);
    }

    public double elapsed(TimeUnit unit) {
        return this.elapsedSince(unit, System.nanoTime());
    }

    public double elapsedSince(TimeUnit unit, long currentNanos) {
        long diff = currentNanos - this.startNanos;
        switch (unit) {
            case NANOSECONDS:  {
                return diff;
            }
            case MICROSECONDS:  {
                return (double)diff / nanosPerMicro;
            }
            case MILLISECONDS:  {
                return (double)diff / nanosPerMilli;
            }
            case SECONDS:  {
                return (double)diff / nanosPerSecond;
            }
            case MINUTES: {
                return (double)diff / nanosPerMinute;
            }
            case HOURS:  {
                return (double)diff / nanosPerHour;
            }
            case DAYS:  {
                return (double)diff / nanosPerDay;
            }
        }
        return diff;
    }

    public String formatElapsed(TimeUnit unit, int decimals) {
        return TextFormatter.formatWithDecimals(this.elapsed(unit), decimals);
    }

    public String formatElapsedSince(TimeUnit unit, long currentNanos, int decimals) {
        return TextFormatter.formatWithDecimals(this.elapsedSince(unit, currentNanos), decimals);
    }

    public String elapsedSeconds() {
        return this.formatElapsed(TimeUnit.SECONDS, defaultScale);
    }

    @Generated
    public long getX() {
        return this.startNanos;
    }
}
