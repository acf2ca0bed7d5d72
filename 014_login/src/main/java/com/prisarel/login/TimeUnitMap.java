/*
 * Builds a table indexed by TimeUnit ordinal that maps MICROSECONDS through DAYS to case numbers 1
 * through 6. The shifts and bit reversals only compute those numbers.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitMap {

   static final int[] $SwitchMap$java$util$concurrent$TimeUnit;
   private static int minutesCase;
   private static int millisecondsCase;
   private static int daysCase;
   private static int hoursCase;
   private static int secondsCase;
   private static int microsecondsCase = Integer.reverse(Integer.MIN_VALUE);

   static {
      // Shift distances are taken modulo 32: 4 >>> 1 is 2 and 4 << 31 overflows to 0, giving 2.
      // The lines below give 3, 4, 5 and 6 the same way.
      millisecondsCase = (4 >>> 161 | 4 << -161) & ~0;
      secondsCase = (6144 >>> 107 | 6144 << ~107 + 1) & ~0;
      minutesCase = (16777216 >>> 182 | 16777216 << ~182 + 1) & ~0;
      TimeUnitMap.hoursCase = Integer.reverse(-1610612736);
      daysCase = 6291456 >>> 84 | 6291456 << -84;
      // Sized to the unit count, so NANOSECONDS, which is never assigned, keeps 0. Each
      // NoSuchFieldError guard leaves a missing unit's slot at 0 instead of failing
      // initialization.
      $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitMap.hoursCase;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCase;
      } catch (NoSuchFieldError e) {}
   }
}
