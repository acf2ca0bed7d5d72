/*
 * Builds the EnumSwitchMap table that maps OperationType ordinals to case indexes, setting
 * STANDARD and EXTENDED once when the class loads.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.EnumSwitchMap;

class OperationSwitchMap {

  private static int[] reservedIds;
  static int[] operationIds;

  // Maps each OperationType ordinal to its switch case index.
  static {
    EnumSwitchMap.initCaseIndexes();
    // One slot per OperationType value, so any ordinal can be looked up, and ordinals left unset
    // read as zero.
    EnumSwitchMap.$SwitchMap$com$prisarel$login$OperationType = new int[OperationType.values().length];
    done: {
      first: {
        try {
          EnumSwitchMap.$SwitchMap$com$prisarel$login$OperationType[OperationType.STANDARD.ordinal()] = EnumSwitchMap.caseIndexes[0];
        } catch (NoSuchFieldError ignored) {
          // A constant missing at run time skips only its own entry instead of failing class
          // loading.
          break first;
        }
        "".length();
        // A length of zero or less ends the block here, so EXTENDED is never mapped.
        if (StringDecoder12.decodeOffset1212("\u04dc", (byte) 68, 70).length() <= 0) {
          break done;
        }
      }
      second: {
        try {
          EnumSwitchMap.$SwitchMap$com$prisarel$login$OperationType[OperationType.EXTENDED.ordinal()] = EnumSwitchMap.caseIndexes[1];
        } catch (NoSuchFieldError ignored) {
          break second;
        }
        "".length();
      }
    }
  }

}
