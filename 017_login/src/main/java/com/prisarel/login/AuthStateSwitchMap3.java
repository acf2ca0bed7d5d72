/*
 * Fills a switch table that maps AuthState ordinals to case values, each case value being the
 * length of a decoded string built by initLengths. The static block calls initLengths before any
 * table write, because both entries read caseValues. Each constant is written inside its own
 * labeled block, so a NoSuchFieldError for a missing constant leaves that slot at its default of
 * zero and moves on to the next block.
 */
package com.prisarel.login;

class AuthStateSwitchMap3 {

  static int[] switchMapIndices;
  private static int[] unusedIndices;

  // Builds the switch table for AuthState; missing constants are skipped.
  static {
    SwitchCodeTable.initLengths();
    // The table is sized by values().length and indexed by ordinal(), so it stays aligned with the
    // enum's declaration order.
    SwitchCodeTable.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
    outer: {
      first: {
        try {
          SwitchCodeTable.$SwitchMap$com$prisarel$login$AuthState[AuthState.LOGIN.ordinal()] =
              SwitchCodeTable.caseValues[0];
        } catch (NoSuchFieldError e1) {
          // Breaking out of first skips the length check below and goes straight to the REGISTER
          // entry.
          break first;
        }
        "".length();
        // When this length comparison holds, break outer skips the REGISTER block entirely,
        // leaving that slot at zero.
        if (PsiDecoder.unscramble("\u03d5\u03d6", (byte) 58, 68).length()
            >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
          break outer;
        }
      }
      second: {
        try {
          SwitchCodeTable.$SwitchMap$com$prisarel$login$AuthState[AuthState.REGISTER.ordinal()] =
              SwitchCodeTable.caseValues[1];
        } catch (NoSuchFieldError e1) {
          break second;
        }
        "".length();
        if (OmegaDecoder.decode("\u03d5\u03d6", (byte) 58, 69).length() == ((0x5b ^ 0x11
            ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
            ^ -ZetaDecoder.unscramble("\u03d5", (byte) 58, 68).length()))) {
        }
      }
    }
  }

  private static void initLengths() {
    SwitchCodeTable.caseValues = new int[2];
    SwitchCodeTable.caseValues[0] = SigmaDecoder.decipher("\u04dc",
        (byte) 115, 70).length();
    SwitchCodeTable.caseValues[1] = TauDecoder.decipher("\u04dc\u04dd",
        (byte) 115, 70).length();
  }
}
