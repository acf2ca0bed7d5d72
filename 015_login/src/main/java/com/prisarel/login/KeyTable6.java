/*
 * Builds switchMap, an int table indexed by Mode ordinals, holding one derived index for PRIMARY
 * and one for SECONDARY. The static initializer must call initConstants before either index is
 * computed, since both read the constants array. Each store is wrapped so a NoSuchFieldError for a
 * missing enum constant skips only that entry, leaving it at zero.
 */
package com.prisarel.login;

class KeyTable6 {

  private static int[] constants;

  static int[] switchMap;

  private static int secondaryIndex;
  private static int primaryIndex;

  static {
    initConstants();
    // Shifts constants[0] right by constants[1] and left by a computed count, which Java masks to
    // its low five bits.
    primaryIndex = constants[0] >>> constants[1]
        | constants[0] << (constants[1] ^ constants[2]) + constants[3];
    // Integer.reverse mirrors the full 32-bit order of constants[4].
    secondaryIndex = Integer.reverse(constants[4]);
    // Sized from Mode.values(), so every ordinal is a valid index and unset entries stay 0.
    switchMap = new int[Mode.values().length];
    // each entry is guarded in case the constant is missing at runtime
    outer: {
      first: {
        try {
          switchMap[Mode.PRIMARY.ordinal()] = primaryIndex;
        } catch (NoSuchFieldError e) {
          break first;
        }
        "".length();
        if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
            ^ -StringDecoder7.D("\u042f", (byte) 30, 68).length())) != 0) {
          break outer;
        }
      }
      second: {
        try {
          switchMap[Mode.SECONDARY.ordinal()] = secondaryIndex;
        } catch (NoSuchFieldError e) {
          break second;
        }
        "".length();
        if (-StringDecoder7.D("\u042f\u0430", (byte) 30, 68).length() >= 0) {}
      }
    }
  }

  private static void initConstants() {
    constants = new int[5];
    constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
    constants[1] = 0xf2 ^ 0xc7;
    constants[2] = -StringDecoder7.F("\u051d",
        (byte) 65, 70).length();
    constants[3] = StringDecoder7.F("\u051d",
        (byte) 65, 70).length();
    constants[4] = ~0x43f0 & 0x400043f0;
  }
}
