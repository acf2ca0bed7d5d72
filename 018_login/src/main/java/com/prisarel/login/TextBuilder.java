package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Generated;

public class TextBuilder {
    private static double minuteDivisor = Double.longBitsToDouble(Long.reverse(57731437634L));
    private static double microDivisor = Double.longBitsToDouble(Long.reverse(192770L));
    private static int precision = (524288 >>> 242) | (524288 << 14);
    private static double secondDivisor = Double.longBitsToDouble(Long.reverse(2796794754L));
    private static double milliDivisor = Double.longBitsToDouble(Long.reverse(18969730L));
    final private long startNanos;
    private static double hourDivisor = Double.longBitsToDouble(Long.reverse(702789996866L));
    private static double dayDivisor = Double.longBitsToDouble(Long.reverse(4166733122370L));

    public String formatSeconds() {
        return format(TimeUnit.SECONDS, precision);
    }

    public static TextBuilder startingAt(long startNs) {
        return new TextBuilder(startNs);
    }

    public String format(TimeUnit unit, int decimals) {
        return NumberFormatter.formatWithCache(elapsedIn(unit), decimals);
    }

    public String formatAt(TimeUnit unit, long nowNanos, int decimals) {
        return NumberFormatter.formatWithCache(convertElapsed(unit, nowNanos), decimals);
    }

    public long elapsedMillis() {
        return (long) elapsedIn(TimeUnit.MILLISECONDS);
    }

    public double elapsedIn(TimeUnit unit) {
        return convertElapsed(unit, System.nanoTime());
    }

    public double convertElapsed(TimeUnit unit, long nowNanos) {
        long diffNs = nowNanos - startNanos;
        switch (unit) {
            case NANOSECONDS:
                return diffNs;
            case MICROSECONDS:
                return diffNs / microDivisor;
            case MILLISECONDS:
                return diffNs / milliDivisor;
            case SECONDS:
                return diffNs / secondDivisor;
            case MINUTES:
                return diffNs / minuteDivisor;
            case HOURS:
                return diffNs / hourDivisor;
            case DAYS:
                return diffNs / dayDivisor;
            default:
                return diffNs;
        }
    }

    public TextBuilder() {
        this(System.nanoTime());
    }

    public TextBuilder(final long startNanos) {
        this.startNanos = startNanos;
    }

    @Generated
    public long getStartNanos() {
        return this.startNanos;
    }
}
