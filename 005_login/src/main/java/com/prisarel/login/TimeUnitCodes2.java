/*
 * Builds, once at class load, a table indexed by TimeUnit ordinal that gives six units a case
 * number; units not set keep 0.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

// Maps each TimeUnit to its case number in switch statements.
class TimeUnitCodes2 {
   static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

   static {
      // Sized from the runtime enum so every ordinal is a valid index; NANOSECONDS is never
      // assigned and stays 0.
      $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
      // Each entry has its own guard, so a constant missing at runtime leaves only its own slot at
      // 0.
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
   }
}
