/*
 * Builds a switch lookup table for OptionType when the class loads. It puts two values, derived
 * from a small constant array, into the slots for FIRST and SECOND.
 */
package com.prisarel.login;

class ConstantTable13 {

  private static int[] constants;

  private static int maskA;
  private static int maskB;
  // Ordinal-to-case table for switches over OptionType.
  static int[] switchMap;

  static {
    initConstants();
    // An unsigned right shift ORed with a left shift by the negated amount rotates constants[0]
    // right by constants[1] bits, because Java masks int shift counts to five bits.
    maskA = constants[0] >>> constants[1] | constants[0]
        << -constants[1];
    maskB =
        (constants[2] >>> constants[3] | constants[2]
            << (constants[3] ^ constants[4])
            + constants[5]) & constants[4];
    switchMap = new int[OptionType.values().length];
    mapping: {
      firstEntry: {
        // If a constant is missing from the enum at run time, a NoSuchFieldError skips only that
        // entry and leaves its slot at zero.
        try {
          switchMap[OptionType.FIRST.ordinal()] = maskA;
        } catch (NoSuchFieldError e) {
          break firstEntry;
        }
        "".length();
        if (((0x31 ^ 0x27 ^ (0x75 ^ 0x7a)) & (0xb1 ^ 0x93 ^ (0xae ^ 0x95)
            ^ -StringDecoder3.F("\u052a", (byte) 0x4e, 0x46).length())) != 0) {
          break mapping;
        }
      }
      secondEntry: {
        try {
          switchMap[OptionType.SECOND.ordinal()] = maskB;
        } catch (NoSuchFieldError e) {
          break secondEntry;
        }
        "".length();
      }
    }
  }

  /**
   * Runs first in the static block, because maskA and maskB both read this array.
   */
  private static void initConstants() {
    constants = new int[6];
    constants[0] = ~0x2201 & 0x2601;
    constants[1] = (0x0c + 0x04 - 0x09 + 0xc2) ^ (0x82 + 0x75 - 0xcc + 0x58);
    constants[2] = ~0x1d80 & 0x1f80;
    constants[3] = 0x4f + 0x4e - -0x23 + 0x08;
    constants[4] = -StringDecoderC.F("\u051a", (byte) 0x3e, 0x46).length();
    constants[5] = StringDecoderG3.E("\u051a", (byte) 0x3e, 0x45).length();
  }
}
