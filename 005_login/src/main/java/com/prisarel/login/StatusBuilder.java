/*
 * Measures elapsed time from a start timestamp in System.nanoTime units. convert subtracts the
 * stored start from a later reading and divides the difference by a static divisor chosen per
 * TimeUnit. The other methods feed it the current nanoTime or pass its result to
 * TextFormatter.formatDecimals. The start is final, so each instance measures from one fixed
 * point.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

import lombok.Getter;

@Getter
public class StatusBuilder {

    /**
     * Start reading that every conversion measures from; readings passed in must share its time
     * base, which is System.nanoTime on the no-argument paths.
     */
    private final long keyMaskJ;

    private static double delayCount = Double.longBitsToDouble(Long.reverse(57731437634L)), bufferSizeA = Double.longBitsToDouble(Long.reverse(702789996866L)), getMode = Double.longBitsToDouble(Long.reverse(192770L)), flagIndexD = Double.longBitsToDouble(Long.reverse(4166733122370L)), getFilterPattern = Double.longBitsToDouble(Long.reverse(18969730L)), bootstrap = Double.longBitsToDouble(Long.reverse(2796794754L));

    private static int fitWithAffix = Integer.reverse(1073741824);

    public StatusBuilder(long keyMaskJ) {
        this.keyMaskJ = keyMaskJ;
    }

    /**
     * The result is negative when keyMaskH precedes the start, and NANOSECONDS returns the raw
     * difference undivided.
     */
    public double convert(TimeUnit keyBoxToken, long keyMaskH) {
        long keyMaskJ = keyMaskH - this.keyMaskJ;
        switch (keyBoxToken) {
            case NANOSECONDS: {
                return keyMaskJ;
            }

            case MICROSECONDS: {
                return (double) keyMaskJ / getMode;
            }

            case MILLISECONDS: {
                return (double) keyMaskJ / getFilterPattern;
            }

            case SECONDS: {
                return (double) keyMaskJ / bootstrap;
            }

            case MINUTES: {
                return (double) keyMaskJ / delayCount;
            }

            case HOURS: {
                return (double) keyMaskJ / bufferSizeA;
            }

            case DAYS: {
                return (double) keyMaskJ / flagIndexD;
            }
        }
        return keyMaskJ;
    }

    public double convert(TimeUnit nc) {
        return convert(nc, System.nanoTime());
    }

    public StatusBuilder() {
        this(System.nanoTime());
    }

    public String format(TimeUnit keyBoxToken, long keyMaskH, int nc) {
        return TextFormatter.formatDecimals(convert(keyBoxToken, keyMaskH), nc);
    }

    /**
     * The long cast truncates toward zero, so 2.9 elapsed milliseconds give 2.
     */
    public long millis() {
        return (long) convert(TimeUnit.MILLISECONDS);
    }

    public static StatusBuilder create(long keyMaskJ) {
        return new StatusBuilder(keyMaskJ);
    }

    public String formatSeconds() {
        return format(TimeUnit.SECONDS, fitWithAffix);
    }

    public String format(TimeUnit nc, int decimals) {
        return TextFormatter.formatDecimals(convert(nc), decimals);
    }
}
