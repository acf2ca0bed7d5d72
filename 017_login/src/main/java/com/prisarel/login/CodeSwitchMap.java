/*
 * Builds the SwitchCodeTable array that maps each ModeType ordinal to a case index when the class
 * loads, then sets entries for DEFAULT and ALTERNATE.
 */
package com.prisarel.login;

class CodeSwitchMap {

  static int[] codeIds;

  // Maps each ModeType ordinal to its switch case index.
  static {
    SwitchCodeTable.initLengths();
    // The array has one slot per ModeType value, so any ordinal can be looked up, and slots that
    // are never written read as zero.
    SwitchCodeTable.$SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
    done: {
      first: {
        try {
          SwitchCodeTable.$SwitchMap$com$prisarel$login$ModeType[ModeType.DEFAULT.ordinal()] = SwitchCodeTable.caseIndexes[0];
        } catch (NoSuchFieldError ignored) {
          // If the constant is absent at run time, only this entry is skipped and class loading
          // carries on.
          break first;
        }
        "".length();
        // When this length test holds, the block exits before the ALTERNATE entry is written.
        if (StringDecoder7.decodeMasked("\u009f\u00a0", (byte) 104, 67).length()
            >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
          break done;
        }
      }
      second: {
        try {
          SwitchCodeTable.$SwitchMap$com$prisarel$login$ModeType[ModeType.ALTERNATE.ordinal()] = SwitchCodeTable.caseIndexes[1];
        } catch (NoSuchFieldError ignored) {
          break second;
        }
        "".length();
        if (StringDecoder8.decodeMasked("\u009f\u00a0", (byte) 104, 67).length()
            == ((0x5b ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
            ^ -StringDecoder11.shiftBack949("\u03d5", (byte) 104, 68).length()))) {}
      }
    }
  }

  private static void initCodeIds() {
    // Two slots, one for each mapped constant, and each is set from the length of a decoded
    // string.
    SwitchCodeTable.caseIndexes = new int[2];
    SwitchCodeTable.caseIndexes[0] = StringDecoder11.decodeOffset1212("\u04dc", (byte) 53, 70).length();
    SwitchCodeTable.caseIndexes[1] = StringDecoder18.shiftBack949("\u03d5\u03d6", (byte) 53, 68).length();
  }
}
