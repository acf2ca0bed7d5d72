/*
 * Builds the switch lookup table for StageType when the class loads. The THIRD slot gets a rotated
 * constant and the FOURTH slot gets a bit-reversed constant.
 */
package com.prisarel.login;

class KeyTable30 {

  static int keyMask;
  static int reversedKey;
  // Ordinal-to-case table for switches over StageType.
  static final int[] switchMap;
  static int[] constants;

  static {
    initConstants();

    // Rotates constants[0]. The left shift amount combines three further constants.
    keyMask = constants[0] >>> constants[1]
        | constants[0] << (constants[1] ^ constants[2]) + constants[3];
    // Integer.reverse mirrors the bit order of constants[4].
    reversedKey = Integer.reverse(constants[4]);
    switchMap = new int[StageType.values().length];
    mapping: {
      firstEntry: {
        // If the enum constant is absent at run time, only this entry is skipped and its slot
        // stays zero.
        try {
          switchMap[StageType.THIRD.ordinal()] = keyMask;
        } catch (NoSuchFieldError e) {
          break firstEntry;
        }
        "".length();
        if (((1 + 30 - -110 + 17 ^ 137 + 40 - 170 + 136) & (0x60 ^ 0x6b ^ (0x71 ^ 0x6b)
            ^ -StringDecoderK.A("\u00f1", (byte) 0x29, 0x41).length())) != 0) {
          break mapping;
        }
      }
      secondEntry: {
        try {
          switchMap[StageType.FOURTH.ordinal()] = reversedKey;
        } catch (NoSuchFieldError e) {
          break secondEntry;
        }
        "".length();
        if (-StringDecoderM.E("\u0505\u0506", (byte) 0x29, 0x45).length() >= 0) {}
      }
    }
  }

  /**
   * Must run before the derived fields are computed, since every one of them reads this array.
   */
  static void initConstants() {
    constants = new int[5];
    constants[0] = -(~0x118 & 0x757f) & (~0x18 & 0x20747e);
    constants[1] = 0xf2 ^ 0xc7;
    constants[2] = -StringDecoderA.E("\u0511", (byte) 0x35, 0x45).length();
    constants[3] = StringDecoderH.F("\u0511", (byte) 0x35, 0x46).length();
    constants[4] = ~0x43f0 & 0x400043f0;
  }
}
