/*
 * Builds the ordinal-to-code table used when switching over Mode. The static block first fills
 * EnumSwitchTable.switchCodes, then sizes a lookup array to the number of Mode constants and
 * writes one code per mapped constant.
 */
package com.prisarel.login;

class EnumSwitchMap10 {
  private static int[] table;

  static int[] ordinalMap;

  static {
    // This call must come first because each mapping line below reads switchCodes[0] or
    // switchCodes[1].
    EnumSwitchTable.initSwitchCodes();
    EnumSwitchTable.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
    // Ordinal lookup for switches over Mode; constants missing at runtime are skipped.
    mapping: {
      firstEntry: {
        try {
          EnumSwitchTable.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = EnumSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError ignored) {
          break firstEntry;
        }
        "".length();
        if (null != null) {
          break mapping;
        }
      }
      secondEntry: {
        try {
          EnumSwitchTable.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = EnumSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError ignored) {
          break secondEntry;
        }
        "".length();
      }
    }
  }

  private static void initTables() {
    // Two slots, one for each Mode constant mapped in the static block.
    EnumSwitchTable.switchCodes = new int[2];
    EnumSwitchTable.switchCodes[0] = StringDecoder.unscramble("\u03d5", (byte) 68, 69).length();
    EnumSwitchTable.switchCodes[1] = ContentFilter.unmask("\u04dc\u04dd", (byte) 68, 70).length();
  }
}
