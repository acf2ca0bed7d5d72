/*
 * Builds a table indexed by TimeUnit ordinal that gives MICROSECONDS through DAYS consecutive case
 * numbers in unit order. NANOSECONDS is never assigned, so it stays 0. The values are computed
 * first and then written in one at a time.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap {

    private static int sixthCase;
    private static int fourthCase;
    private static int fifthCase;
    private static int secondCase;
    private static int thirdCase;
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

    // the case values evaluate to 1 through 6
    static {
        secondCase = Integer.reverse(1073741824);
        // Shifting 12 right by 2 gives 3. A shift distance of -2 acts as 30, which pushes both set
        // bits past bit 31 and leaves 0.
        thirdCase = (12 >>> 2 | 12 << -2) & ~0;
        fourthCase = Integer.reverse(536870912);
        // -1610612736 has bits 31 and 29 set, and reversal moves them to bits 0 and 2, which gives
        // 5.
        fifthCase = Integer.reverse(-1610612736);
        // 52 reduces to 20, so 6291456 (6 times 2^20) shifted right gives 6. -52 reduces to 12,
        // and the left shift overflows to 0.
        sixthCase = (6291456 >>> 52 | 6291456 << -52) & ~0;
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // A NoSuchFieldError for a missing constant is swallowed, so only that entry stays 0.
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = fifthCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = sixthCase;
        } catch (NoSuchFieldError e) {}
    }
}
