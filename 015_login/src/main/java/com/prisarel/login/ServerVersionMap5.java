/*
 * Builds a per-version lookup table of case indices for switches over ServerVersion, in which each
 * slot is reached through the constant's ordinal. At class load, initKeyTable fills an integer
 * table, and each version's index is then derived from that table by bit reversal or rotation.
 * Each enum constant is then written into the map inside its own guarded block, so a constant that
 * is absent in the loaded enum leaves its slot at zero and does not abort the rest.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap5 {

  private static int v1_12Index;
  private static int v1_11Index;
  private static int v1_16Index;
  static int[] scratch;
  private static int[] keyTable;
  private static int v1_17Index;
  private static int v1_14Index;
  private static int v1_13Index;
  private static int v1_15Index;
  /**
   * Sized to the runtime count of ServerVersion constants. Slots that are never assigned keep
   * Java's default of 0.
   */
  static int[] $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion;

  static {
    // Must run before the index computations below, which read keyTable and would throw
    // NullPointerException on a null array.
    initKeyTable();
    // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to bit 0, so this index
    // is 1.
    v1_11Index =
      Integer.reverse(Integer.MIN_VALUE);
    v1_12Index =
      Integer.reverse(keyTable[0]);
    // Rotates keyTable[1] and masks the result with keyTable[3]. The shift amount is built from
    // keyTable[2] through keyTable[4].
    v1_13Index = (keyTable[1] >>> keyTable[2] |
                  keyTable[1] << (keyTable[2] ^
                                  keyTable[3]) +
                  keyTable[4]) &
      keyTable[3];
    v1_14Index =
      Integer.reverse(keyTable[5]);
    // Java masks int shift counts to their low five bits, so shifting left by -n equals shifting
    // left by (32 - n) mod 32, and the pair forms a right rotation by keyTable[7].
    v1_15Index =
      keyTable[6] >>> keyTable[7] |
      keyTable[6] << (-(keyTable[7]));
    v1_16Index = (keyTable[8] >>> keyTable[9] |
                  keyTable[8] << (-(keyTable[9]))) &
      keyTable[3];
    v1_17Index =
      Integer.reverse(keyTable[10]);

    // Case indices for switches over ServerVersion; constants missing at runtime are skipped.
    $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
    // Each version has its own labelled block. A caught error breaks only that block and moves on
    // to the next version, while a break of fill skips every later version and leaves those slots
    // at 0.
    fill: {
      tryV1_11: {
        try {
          // Throws NoSuchFieldError when the loaded ServerVersion has no v1_11 constant, and the
          // catch turns that into a skip.
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = v1_11Index;
        } catch (NoSuchFieldError e) {
          break tryV1_11;
        }
        "".length();
        // A true condition here ends the whole fill. It depends on the length of a StringDecoder7
        // result.
        if (StringDecoder7.B("\u011b\u011c\u011d", (byte) 62, 66).length() < 0) {
          break fill;
        }
      }
      tryV1_12: {
        try {
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = v1_12Index;
        } catch (NoSuchFieldError e) {
          break tryV1_12;
        }
        "".length();
        if (null != null) {
          break fill;
        }
      }
      tryV1_13: {
        try {
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = v1_13Index;
        } catch (NoSuchFieldError e) {
          break tryV1_13;
        }
        "".length();
        if (-StringDecoder7.A("\u011b", (byte) 62, 65).length() >= 0) {
          break fill;
        }
      }
      tryV1_14: {
        try {
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = v1_14Index;
        } catch (NoSuchFieldError e) {
          break tryV1_14;
        }
        "".length();
        if (StringDecoder7.D("\u048f\u0490\u0491", (byte) 62, 68).length()
            == StringDecoder7.E("\u051a\u051b", (byte) 62, 69).length()) {
          break fill;
        }
      }
      tryV1_15: {
        try {
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = v1_15Index;
        } catch (NoSuchFieldError e) {
          break tryV1_15;
        }
        "".length();
        if (StringDecoder7.C("\u048f\u0490\u0491", (byte) 62, 67).length()
            < StringDecoder7.D("\u048f\u0490", (byte) 62, 68).length()) {
          break fill;
        }
      }
      tryV1_16: {
        try {
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = v1_16Index;
        } catch (NoSuchFieldError e) {
          break tryV1_16;
        }
        "".length();
        if (StringDecoder7.E("\u051a\u051b", (byte) 62, 69).length()
            != StringDecoder7.D("\u048f\u0490", (byte) 62, 68).length()) {
          break fill;
        }
      }
      tryV1_17: {
        try {
          $SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = v1_17Index;
        } catch (NoSuchFieldError e) {
          break tryV1_17;
        }
        "".length();
      }
    }
  };

  // Obfuscated constants from which the case indices are derived.
  private static void initKeyTable() {
    // Eleven entries, matching indices 0 to 10 read by the static initializer.
    keyTable = new int[11];
    keyTable[0] = ~0x3901 & 0x40003901;
    keyTable[1] = -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b);
    keyTable[2] = (0x6d ^ 0x1c) + (0x22 ^ 0x40)
      - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122);
    // Unlike the other entries, keyTable[3] and keyTable[4] come from StringDecoder7 output
    // lengths, with keyTable[3] negated. They therefore depend on that class being loadable.
    keyTable[3] = -StringDecoder7.C("\u03d5",
      (byte) 0, 67).length();
    keyTable[4] = StringDecoder7.D("\u03d5",
      (byte) 0, 68).length();
    keyTable[5] = -(~0x6440 & 0x7efe)
      & (~0x4002 & 0x20005abf);
    keyTable[6] = -(~0x104d & 0x57ff) & (~4 & 0x6fb5);
    keyTable[7] = (0x14 ^ 0x60) + (0xfe ^ 0xa6)
      - (21 + 100 - 86 + 154) + (8 ^ 0x74);
    keyTable[8] = 89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104;
    keyTable[9] = 63 + 221 - 139 + 82;
    // Feeds v1_17Index through Integer.reverse.
    keyTable[10] = -(~0x2f32 & 0x20002f32);
  }
}
