/*
 * Fills a lookup table in TimeUnitCases, indexed by TimeUnit ordinal, with a case number for each
 * of the seven units, so that a switch on a TimeUnit can find its branch. The static block runs
 * once, when the class loads. It first builds TimeUnitCases.caseIndices, then sizes the table to
 * the count of TimeUnit constants, then copies one index into each unit's slot.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap {

  static int[] spareCounts;

  static {
    // This must run before the assignments below, because they read caseIndices and would
    // otherwise hit a null array.
    initCaseIndices();
    TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
    try {
      // Each entry sits in its own try, so a NoSuchFieldError for one constant leaves that slot at
      // zero while the other slots still get filled.
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitCases.caseIndices[0];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitCases.caseIndices[1];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitCases.caseIndices[2];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = TimeUnitCases.caseIndices[3];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = TimeUnitCases.caseIndices[4];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitCases.caseIndices[5];
    } catch (NoSuchFieldError ignored) {
    }
    try {
      TimeUnitCases.$SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = TimeUnitCases.caseIndices[6];
    } catch (NoSuchFieldError ignored) {
    }
  }

  // Case numbers 1..7 used for the TimeUnit switch map entries.
  private static void initCaseIndices() {
    TimeUnitCases.caseIndices = new int[7];
    TimeUnitCases.caseIndices[0] = 1;
    TimeUnitCases.caseIndices[1] = 2;
    TimeUnitCases.caseIndices[2] = 3;
    // Entries from here on are computed from constant expressions and are not written as literals.
    TimeUnitCases.caseIndices[3] = 0x2c ^ 0x28;
    TimeUnitCases.caseIndices[4] = 54 + 70 - 105 + 146 ^ 151 + 37 - 103 + 75;
    TimeUnitCases.caseIndices[5] = 3 ^ 0x14 ^ (0x38 ^ 0x29);
    TimeUnitCases.caseIndices[6] = 0xfb ^ 0xc6 ^ (0x91 ^ 0xab);
  }
}
