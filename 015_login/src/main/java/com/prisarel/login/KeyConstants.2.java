package com.prisarel.login;

class KeyConstants {
  static int[] constants;
  
  static int rotateMaskA;
  
  static int reversedKey3;
  
  static int reversedKey4;
  
  static int reversedKey5;
  
  static int reversedKey6;
  
  static int rotateMaskB;
  
  static int reversedKey10;
  
  static int reversedKey11;
  
  static int reversedKey12;
  
  static int rotateMaskC;
  
  static int reversedKey15;
  
  static int rotateMaskD;
  
  static final int[] $SwitchMap$com$prisarel$login$SwitchedEnum;
  
  /**
   * Must run before any static field below is set, since each one is derived from this array of 18
   * slots.
   */
  static void initConstants() {
    constants = new int[18];
    constants[0] = -(~0x3460 & 0x7DFF) & (~0x1401 & 0x45D9F);
    constants[1] = 0xAA ^ 0x98;
    constants[2] = -StringDecoderC.decodeBravo("\u00f3", (byte)42, 66).length();
    constants[3] = -(~0x204 & 0x3E77) & (~0x28D & 0x40003EFF);
    constants[4] = -(~0x180A & 0x4000180A);
    constants[5] = ~0x2044 & 0x20002044;
    constants[6] = -(~0x5197 & 0x60005197);
    constants[7] = -(~0x800 & 0x2BF5) & (~0x400 & 0x3FF4);
    constants[8] = (0x29 ^ 0x2F) + (0x8A ^ 0xC5) - -(0x79 ^ 0x4A) + StringDecoderE2.decodeBravo("\u00f3\u00f4", (byte)42, 66).length();
    constants[9] = StringDecoderE2.decodeFoxtrot("\u0506", (byte)42, 70).length();
    constants[10] = -(-(~0x249 & 0x765F) & (~0x82 & 0x20007497));
    constants[11] = -(~0x816 & 0x7F5F) & (~0x83 & 0x100077CB);
    constants[12] = -(-(~0x5C56 & 0x7F5F) & (~0x1825 & 0x70003B2D));
    constants[13] = -(~0x800 & 0x7FF9) & (~3 & 0xA077FB);
    constants[14] = 136 + 137 - 183 + 122;
    constants[15] = -(~0xDCD & 0x30000DCD);
    constants[16] = 4 + 137 - 16 + 38 + (0x72 ^ 0x13) - (0xC2 ^ 0xB0) + (0x48 ^ 0x66);
    constants[17] = 0xCD ^ 0xBD ^ (0x4A ^ 0x3E);
  }
  
  static {
    initConstants();
    // Rotates constants[0] right: Java keeps only the low five bits of a shift distance, so 0xAA ^
    // 0x98 = 50 gives a left shift of 14 and a right shift of 18.
    rotateMaskA = constants[0] << -constants[1] | constants[0] >>> constants[1];
    rotateMaskA &= constants[2];
    // Integer.reverse mirrors all 32 bits, so bit 0 moves to bit 31.
    reversedKey3 = Integer.reverse(constants[3]);
    reversedKey4 = Integer.reverse(constants[4]);
    // Example: constants[5] is 0x20000000 (bit 29), which reverses to 4 (bit 2).
    reversedKey5 = Integer.reverse(constants[5]);
    reversedKey6 = Integer.reverse(constants[6]);
    // Addition binds tighter than <<, so the left shift distance is (constants[8] ^ constants[2])
    // + constants[9], again taken modulo 32.
    rotateMaskB = constants[7] << (constants[8] ^ constants[2]) + constants[9] | constants[7] >>> constants[8];
    rotateMaskB &= constants[2];
    reversedKey10 = Integer.reverse(constants[10]);
    reversedKey11 = Integer.reverse(constants[11]);
    reversedKey12 = Integer.reverse(constants[12]);
    // constants[14] is 136 + 137 - 183 + 122 = 212, which counts as 212 & 31 = 20 as a shift.
    rotateMaskC = constants[13] << (constants[14] ^ constants[2]) + constants[9] | constants[13] >>> constants[14];
    rotateMaskC &= constants[2];
    reversedKey15 = Integer.reverse(constants[15]);
    // constants[17] is 0x70 ^ 0x74 = 4, and constants[16] sums to 192.
    rotateMaskD = constants[16] << (constants[17] ^ constants[2]) + constants[9] | constants[16] >>> constants[17];
    rotateMaskD &= constants[2];
    // Switch map from enum ordinal to case index; each entry is skipped if its constant is missing,
    // and a true condition after an entry stops filling the rest.
    $SwitchMap$com$prisarel$login$SwitchedEnum = new int[(SwitchedEnum.values()).length];
    // Slots that no entry reaches keep their default value of 0.
    fill: {
      alpha: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.ALPHA.ordinal()] = rotateMaskA;
        } catch (NoSuchFieldError e) {
          // An enum constant missing at run time leaves its slot at 0 and skips this entry's stop
          // check too.
          break alpha;
        }
        "".length();
        // 0x20 & ~0x20 is 0, so this check never stops the fill.
        if (((0x81 ^ 0xA1) & ~(0xB4 ^ 0x94)) != 0) {
          break fill;
        }
      }
      echo: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.ECHO.ordinal()] = reversedKey3;
        } catch (NoSuchFieldError e) {
          break echo;
        }
        "".length();
        if (StringDecoderPhi.decodeAlpha("\u0161\u0162", (byte)97, 65).length()
            > StringDecoderChi.decodeFoxtrot("\u053d\u053e", (byte)97, 70).length()) {
          break fill;
        }
      }
      foxtrot: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FOXTROT.ordinal()] = reversedKey4;
        } catch (NoSuchFieldError e) {
          break foxtrot;
        }
        "".length();
        // 0x86 ^ 0x82 is 4, so the fill stops here only when the decoded length exceeds 4.
        if (StringDecoderDeltaZeta.decodeDelta("\u04f8\u04f9\u04fa", (byte)97, 68).length() > (0x86 ^ 0x82)) {
          break fill;
        }
      }
      hotel: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.HOTEL.ordinal()] = reversedKey5;
        } catch (NoSuchFieldError e) {
          break hotel;
        }
        "".length();
        if (StringDecoderDeltaOmega.decodeAlpha("\u0161\u0162", (byte)97, 65).length()
            != StringDecoderSigma.decodeEcho("\u053d\u053e", (byte)97, 69).length()) {
          break fill;
        }
      }
      juliett: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.JULIETT.ordinal()] = reversedKey6;
        } catch (NoSuchFieldError e) {
          break juliett;
        }
        "".length();
        if (-StringDecoderPhi.decodeCharlie("\u04f8", (byte)97, 67).length()
            > StringDecoderPi.decodeFoxtrot("\u053d\u053e", (byte)97, 70).length()) {
          break fill;
        }
      }
      kilo: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.KILO.ordinal()] = rotateMaskB;
        } catch (NoSuchFieldError e) {
          break kilo;
        }
        "".length();
        if ((0x2A ^ 0x2E) < StringDecoderOmega.decodeDelta("\u04f8\u04f9\u04fa", (byte)97, 68).length()) {
          break fill;
        }
      }
      lima: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.LIMA.ordinal()] = reversedKey10;
        } catch (NoSuchFieldError e) {
          break lima;
        }
        "".length();
        // 0x10 & ~0x10 is 0, so this check never stops the fill.
        if (((0x8D ^ 0x9D) & ~(0x74 ^ 0x64)) != 0) {
          break fill;
        }
      }
      bravo: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.BRAVO.ordinal()] = reversedKey11;
        } catch (NoSuchFieldError e) {
          break bravo;
        }
        "".length();
        if ((0x9B ^ 0x9F) < StringDecoderPhiXi.decodeCharlie("\u04f8\u04f9\u04fa", (byte)97, 67).length()) {
          break fill;
        }
      }
      charlie: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.CHARLIE.ordinal()] = reversedKey12;
        } catch (NoSuchFieldError e) {
          break charlie;
        }
        "".length();
        if (StringDecoderChi.decodeEcho("\u053d\u053e", (byte)97, 69).length() == 0) {
          break fill;
        }
      }
      delta: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.DELTA.ordinal()] = rotateMaskC;
        } catch (NoSuchFieldError e) {
          break delta;
        }
        "".length();
        // null != null is always false, so the fill always continues past this entry.
        if (null != null) {
          break fill;
        }
      }
      golf: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.GOLF.ordinal()] = reversedKey15;
        } catch (NoSuchFieldError e) {
          break golf;
        }
        "".length();
        if ((0x87 ^ 0x83) <= StringDecoderPhiLambda.decodeCharlie("\u04f8\u04f9\u04fa", (byte)97, 67).length()) {
          break fill;
        }
      }
      india: {
        try {
          $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.INDIA.ordinal()] = rotateMaskD;
        } catch (NoSuchFieldError e) {
          break india;
        }
        "".length();
        if (-StringDecoderRho.decodeDelta("\u04f8\u04f9", (byte)97, 68).length() > 0) {}
      }
    }
  }
}
