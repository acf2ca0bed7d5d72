/*
 * Fills a nine-slot int table in StateSwitchMap6.codes. The first three entries are the lengths of
 * strings returned by helper calls, and the rest come from XOR expressions.
 */
package com.prisarel.login;

class ConstantTable5 {
  static int[] values;

  private static void initTable() {
    // A new array is allocated on each call, so any earlier table is replaced rather than merged
    // into.
    StateSwitchMap6.codes = new int[9];
    StateSwitchMap6.codes[0] = StringProcessor.decode("\u009f", (byte) 34, 67).length();
    StateSwitchMap6.codes[1] = DiacriticFilter.restore("\u04dc\u04dd", (byte) 34, 71).length();
    StateSwitchMap6.codes[2] = TextProcessor.restore("\u04dc\u04dd\u04de", (byte) 34, 71).length();
    StateSwitchMap6.codes[3] = 1 ^ 82 ^ (192 ^ 151);
    StateSwitchMap6.codes[4] = 156 ^ 153;
    StateSwitchMap6.codes[5] = 61 ^ 102 ^ (15 ^ 82);
    StateSwitchMap6.codes[6] = 134 ^ 129;
    StateSwitchMap6.codes[7] = 59 ^ 51;
    StateSwitchMap6.codes[8] = 41 ^ 32;
  }
}
