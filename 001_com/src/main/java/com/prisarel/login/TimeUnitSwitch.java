/*
 * Builds a table from each TimeUnit constant's ordinal to a switch case number, so code can branch
 * on TimeUnit without relying on the ordinals themselves. The static initializer first computes
 * the case numbers with bit operations and then fills the table.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

// Case indices 1..7 used when switching over TimeUnit, in TimeUnit order
class TimeUnitSwitch {

   private static int daysCode;

   private static int hoursCode;

   private static int millisecondsCode;

   private static int microsecondsCode;

   private static int nanosecondsCode = Integer.reverse(-2147483648);

   private static int minutesCode;

   private static int secondsCode;

   static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

   static {
      microsecondsCode = Integer.reverse(1073741824);
      // Java takes int shift distances modulo 32, so 236 acts as 12 and ~236 + 1, which is -236,
      // acts as 20. The OR of the two shifts is therefore a rotation, and & ~0 leaves the value
      // unchanged.
      millisecondsCode = (12288 >>> 236 | 12288 << ~236 + 1) & ~0;
      secondsCode = 8388608 >>> 21 | 8388608 << -21;
      minutesCode = (671088640 >>> 187 | 671088640 << -187) & ~0;
      hoursCode = (-1073741824 >>> 189 | -1073741824 << -189) & ~0;
      // Shifts of 32 act as shifts of 0 for an int, so both halves leave 7 unchanged and the
      // rotation yields 7.
      daysCode = (7 >>> 32 | 7 << ~32 + 1) & ~0;
      // Sized by values() so every constant has a slot, and unassigned slots stay 0. Each entry
      // has its own try, so a constant missing at run time skips only that entry.
      $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = nanosecondsCode;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCode;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCode;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCode;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCode;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hoursCode;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
      } catch (NoSuchFieldError e) {}
   }
}
