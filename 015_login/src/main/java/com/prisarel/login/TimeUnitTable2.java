/*
 * Fills a lookup table at class load that maps each java.util.concurrent.TimeUnit ordinal to an
 * int code for switch statements over TimeUnit. initConstants must run first, because every code
 * except the nanoseconds one is derived from its array, either by Integer.reverse or by rotating
 * one entry by another. Each unit's slot is then written in its own labeled try block, so a unit
 * missing from the runtime TimeUnit raises NoSuchFieldError, which is caught, and that slot stays
 * zero while the other slots are still filled.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitTable2 {
   private static int nanosecondsCode;
   static int[] index;
   private static int millisecondsCode;
   private static int[] constants;
   private static int daysCode;
   private static int microsecondsCode;
   private static int secondsCode;
   private static int minutesCode;

   /**
    * Fills the eight-entry array that the static block reads. Entries 2 and 3, and entries 5 and
    * 6, are used as value and shift-count pairs for rotations.
    */
   private static void initConstants() {
      TimeUnitCodes.constants = new int[8];
      TimeUnitCodes.constants[0] = ~0x225f & 0x4000225f;
      TimeUnitCodes.constants[1] = -(~0x7c20 & 0x40007c20);
      TimeUnitCodes.constants[2] = 0x29 ^ 0x39;
      TimeUnitCodes.constants[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
      TimeUnitCodes.constants[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
      TimeUnitCodes.constants[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
      // Entry 6 comes from the length of a StringDecoder7.D result, so the hours rotation depends
      // on that call.
      TimeUnitCodes.constants[6] = StringDecoder7.D("\u0438", (byte)33, 68).length();
      TimeUnitCodes.constants[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
   }

   static {
      TimeUnitCodes.initConstants();
      // Integer.reverse moves the single top bit of MIN_VALUE down to bit 0, so the nanoseconds
      // code is 1.
      TimeUnitCodes.nanosecondsCode = Integer.reverse(Integer.MIN_VALUE);
      TimeUnitCodes.microsecondsCode = Integer.reverse(TimeUnitCodes.constants[0]);
      TimeUnitCodes.millisecondsCode = Integer.reverse(TimeUnitCodes.constants[1]);
      // Rotates entry 2 right by entry 3 bits. Java masks shift counts to five bits, so x << -n
      // acts as x << (32 - n), and the two halves combine into a rotation.
      TimeUnitCodes.secondsCode = TimeUnitCodes.constants[2] >>> TimeUnitCodes.constants[3] | TimeUnitCodes.constants[2] << -TimeUnitCodes.constants[3];
      TimeUnitCodes.minutesCode = Integer.reverse(TimeUnitCodes.constants[4]);
      // Uses the same rotation pattern: entry 5 rotated right by entry 6 bits.
      TimeUnitCodes.hoursCode = TimeUnitCodes.constants[5] >>> TimeUnitCodes.constants[6] | TimeUnitCodes.constants[5] << -TimeUnitCodes.constants[6];
      TimeUnitCodes.daysCode = Integer.reverse(TimeUnitCodes.constants[7]);
      // Maps each TimeUnit ordinal to its code; units missing at runtime are skipped
      TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
      // Breaking out of table skips every later unit, while breaking out of a unit's own label
      // only skips the rest of that unit's block after a failed lookup.
      table: {
         nanos: {
            try {
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitCodes.nanosecondsCode;
            } catch (NoSuchFieldError e) {
               break nanos;
            }
            "".length();
            // null != null is never true, so this check never ends the table early.
            if (null != null) {
               break table;
            }
         }
         micros: {
            try {
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitCodes.microsecondsCode;
            } catch (NoSuchFieldError e) {
               break micros;
            }
            "".length();
            if ((0x1d ^ 0x19) <= -StringDecoder7.D("\u043b", (byte)34, 68).length()) {
               break table;
            }
         }
         millis: {
            try {
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitCodes.millisecondsCode;
            } catch (NoSuchFieldError e) {
               break millis;
            }
            "".length();
            if (-(0x95 ^ 0x91) > 0) {
               break table;
            }
         }
         seconds: {
            try {
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitCodes.secondsCode;
            } catch (NoSuchFieldError e) {
               break seconds;
            }
            "".length();
            if (StringDecoder7.B("\u00e3\u00e4", (byte)34, 66).length() == 0) {
               break table;
            }
         }
         minutes: {
            try {
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitCodes.minutesCode;
            } catch (NoSuchFieldError e) {
               break minutes;
            }
            "".length();
            if (null != null) {
               break table;
            }
         }
         hours: {
            try {
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitCodes.hoursCode;
            } catch (NoSuchFieldError e) {
               break hours;
            }
            "".length();
            if (StringDecoder7.A("\u00e3\u00e4\u00e5", (byte)34, 65).length() == 0) {
               break table;
            }
         }
         days: {
            try {
               // DAYS is the last slot written; the check after it has an empty body, so it
               // changes nothing.
               TimeUnitCodes.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitCodes.daysCode;
            } catch (NoSuchFieldError e) {
               break days;
            }
            "".length();
            if (-StringDecoder7.B("\u00e3", (byte)34, 66).length() >= 0) {
            }
         }
      }
   }
}
