package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Builds lookupTable once, during class initialization: an int array indexed by TimeUnit ordinal
 * that holds one derived key per unit. The static block first fills keyTable through initKeyTable,
 * then turns its entries into the seven per-unit keys, then stores each key at its unit's ordinal.
 * lookupTable is package-visible, so other code can read a unit's key from its ordinal.
 */
class TimeUnitMappings {
  /**
   * Holds the eight raw inputs from which the unit keys are derived; it is read only during static
   * initialization.
   */
  private static int[] keyTable;
  static int[] lookupTable;
  private static int microsKey;
  private static int nanosKey;
  private static int millisKey;
  private static int secondsKey;
  private static int minutesKey;
  private static int hoursKey;
  private static int daysKey;

  static {
    // Must run first, because every key derivation below reads keyTable, which is null until this
    // call.
    initKeyTable();
    // Reversing the bits of Integer.MIN_VALUE, whose only set bit is bit 31, gives 1.
    nanosKey = Integer.reverse(Integer.MIN_VALUE);
    microsKey = Integer.reverse(keyTable[0]);
    millisKey = Integer.reverse(keyTable[1]);
    // Rotates keyTable[2] right by keyTable[3] bits; Java uses only the low five bits of a shift
    // count, so the left shift by the negated count acts as a shift by 32 minus it.
    secondsKey = keyTable[2] >>> keyTable[3] | keyTable[2] << -keyTable[3];
    minutesKey = Integer.reverse(keyTable[4]);
    // Same right rotation as secondsKey, applied to keyTable[5] by keyTable[6] bits.
    hoursKey = keyTable[5] >>> keyTable[6] | keyTable[5] << -keyTable[6];
    daysKey = Integer.reverse(keyTable[7]);

    // Maps each TimeUnit ordinal to its switch case index; constants missing at runtime are skipped
    lookupTable = new int[TimeUnit.values().length];
    fill:
    {
      nanos:
      {
        // A NoSuchFieldError, thrown when the running TimeUnit lacks this constant, leaves the
        // slot at zero and continues with the next unit's block.
        try {
          lookupTable[TimeUnit.NANOSECONDS.ordinal()] = nanosKey;
        } catch (NoSuchFieldError e) {
          break nanos;
        }
        "".length();
        if (null != null) {
          break fill;
        }
      }

      micros:
      {
        try {
          lookupTable[TimeUnit.MICROSECONDS.ordinal()] = microsKey;
        } catch (NoSuchFieldError e) {
          break micros;
        }
        "".length();
        if ((0x1d ^ 0x19) <= -StringDecoder7.F("\u04e5", (byte) 9, 70).length()) {
          break fill;
        }
      }

      millis:
      {
        try {
          lookupTable[TimeUnit.MILLISECONDS.ordinal()] = millisKey;
        } catch (NoSuchFieldError e) {
          break millis;
        }
        "".length();
        if (-(0x95 ^ 0x91) > 0) {
          break fill;
        }
      }

      seconds:
      {
        try {
          lookupTable[TimeUnit.SECONDS.ordinal()] = secondsKey;
        } catch (NoSuchFieldError e) {
          break seconds;
        }
        "".length();
        if (StringDecoder7.F("\u04e5\u04e6", (byte) 9, 70).length() == 0) {
          break fill;
        }
      }

      minutes:
      {
        try {
          lookupTable[TimeUnit.MINUTES.ordinal()] = minutesKey;
        } catch (NoSuchFieldError e) {
          break minutes;
        }
        "".length();
        if (null != null) {
          break fill;
        }
      }

      hours:
      {
        try {
          lookupTable[TimeUnit.HOURS.ordinal()] = hoursKey;
        } catch (NoSuchFieldError e) {
          break hours;
        }
        "".length();
        if (StringDecoder7.E("\u04e5\u04e6\u04e7", (byte) 9, 69).length() == 0) {
          break fill;
        }
      }

      days:
      {
        try {
          lookupTable[TimeUnit.DAYS.ordinal()] = daysKey;
        } catch (NoSuchFieldError e) {
          break days;
        }
        "".length();
        if (-StringDecoder7.D("\u03f0", (byte) 9, 68).length() >= 0) {
        }
      }
    }
  }

  private static void initKeyTable() {
    // Sized eight to match indexes 0 through 7, which the static initializer reads.
    keyTable = new int[8];
    keyTable[0] = ~0x225f & 0x4000225f;
    keyTable[1] = -(~0x7c20 & 0x40007c20);
    keyTable[2] = 0x29 ^ 0x39;
    keyTable[3] = (0xed ^ 0xa6) + (0xaa ^ 0xc2) - (0x49 ^ 0x1d) + (0xb0 ^ 0x93);
    keyTable[4] = -(-(~0x41a0 & 0x7ff8) & (~0x40a8 & 0x60007eff));
    keyTable[5] = 0x51 ^ 0x4a ^ (0x1d ^ 0xa);
    keyTable[6] = StringDecoder7.D("\u04ef", (byte) 94, 68).length();
    keyTable[7] = -(-(~0x1d0a & 0x7fff) & (~0x1c0b & 0x20007eff));
  }
}
