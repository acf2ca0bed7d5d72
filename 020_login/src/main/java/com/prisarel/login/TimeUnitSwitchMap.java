/*
 * Builds a lookup from TimeUnit ordinal to a case number, 1 for MICROSECONDS up to 6 for DAYS, for
 * switching on TimeUnit values.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap {

  /**
   * These codes are read only by the static initializer below; units without a code, such as
   * NANOSECONDS, keep the array default of 0.
   */
  private static int microsecondsCode = 1;
  private static int millisecondsCode = 2;
  private static int secondsCode = 3;
  private static int minutesCode = 4;
  private static int hoursCode = 5;
  private static int daysCode = 6;

  // Maps each TimeUnit ordinal to its switch case number
  static final int[] $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];

  static {
    // Each entry is set in its own try, so a constant missing at runtime skips just that entry;
    // for example, SECONDS has ordinal 2 and gets code 3.
    try {
      $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCode;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCode;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCode;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCode;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hoursCode;
    } catch (NoSuchFieldError ignored) {}
    try {
      $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
    } catch (NoSuchFieldError ignored) {}
  }
}
