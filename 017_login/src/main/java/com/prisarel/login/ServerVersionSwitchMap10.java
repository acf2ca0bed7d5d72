/*
 * Fills the ServerVersion switch table in ServerVersionSwitchMap4 that maps each constant's
 * ordinal to a case number. After ServerVersionSwitchMap4 prepares switchValues, the static block
 * allocates a new table and copies switchValues[0] through [6] into the slots for v1_11 through
 * v1_17. ServerVersionCodes assigns the same static field with its own array, so whichever of the
 * two classes initializes later leaves its table in place. initCodes writes a seven-entry
 * switchValues array directly.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap10 {

   static int[] codes;
   private static int[] keys;
   // Fills the ServerVersion switch table; constants missing at runtime are skipped.
   static {
      // Must run first because each assignment below reads switchValues.
      ServerVersionSwitchMap4.initSwitchValues();
      // One slot per constant, so any ordinal indexes safely; a version never assigned reads 0.
      ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
      // A NoSuchFieldError exits only that version's block and the next version is still tried;
      // breaking out of fill stops every later assignment.
      fill: {
         version11: {
            try {
               // v1_11's slot gets switchValues[0]; each following block moves one entry along,
               // ending with v1_17 at [6].
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchMap4.switchValues[0];
            } catch (NoSuchFieldError e) {
               break version11;
            }
            "".length();
            if (GlyphDecoder.decodeGreek("\u03d5\u03d6", (byte) 54, 69).length() < 0) {
               break fill;
            }
         }
         version12: {
            try {
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionSwitchMap4.switchValues[1];
            } catch (NoSuchFieldError e) {
               break version12;
            }
            "".length();
            if (-SymbolDecoder.decodeCyrillic("\u04dc\u04dd", (byte) 54, 71).length() >= 0) {
               break fill;
            }
         }
         version13: {
            try {
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionSwitchMap4.switchValues[2];
            } catch (NoSuchFieldError e) {
               break version13;
            }
            "".length();
            if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                  ^ -CharShifter.decodeCyrillic("\u04dc", (byte) 54, 70).length())) != 0) {
               break fill;
            }
         }
         version14: {
            try {
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionSwitchMap4.switchValues[3];
            } catch (NoSuchFieldError e) {
               break version14;
            }
            "".length();
            if (null != null) {
               break fill;
            }
         }
         version15: {
            try {
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionSwitchMap4.switchValues[4];
            } catch (NoSuchFieldError e) {
               break version15;
            }
            "".length();
            if (GlyphDecoder.decodeLatin("\u009f", (byte) 54, 67).length() < ((0x60
                  ^ 0x5d ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                  ^ -CharRotator.decodeCyrillic("\u04dc", (byte) 54, 70).length()))) {
               break fill;
            }
         }
         version16: {
            try {
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionSwitchMap4.switchValues[5];
            } catch (NoSuchFieldError e) {
               break version16;
            }
            "".length();
            if (TextUnmasker.decodeGreek("\u03d5", (byte) 54, 68).length() < 0) {
               break fill;
            }
         }
         version17: {
            try {
               ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchMap4.switchValues[6];
            } catch (NoSuchFieldError e) {
               break version17;
            }
            "".length();
         }
      }
   }

	private static void initCodes() {
      // Seven entries match the seven version blocks above, from v1_11 at index 0 to v1_17 at
      // index 6.
      ServerVersionSwitchMap4.switchValues = new int[7];
      ServerVersionSwitchMap4.switchValues[0] = StringDecoder.decodeCyrillic("\u04dc", (byte) 125, 71).length();
      ServerVersionSwitchMap4.switchValues[1] = StringUnmasker.decodeGreek("\u03d5\u03d6", (byte) 125, 68).length();
      ServerVersionSwitchMap4.switchValues[2] = TextDecipher.decodeCyrillic("\u04dc\u04dd\u04de", (byte) 125, 71).length();
      // 0x15 is 10101 and 0x11 is 10001, so the XOR is 00100, which is 4.
      ServerVersionSwitchMap4.switchValues[3] = 0x15 ^ 0x11;
      // 4 + 14 + 109 + 45 is 172 and 65 + 66 - 20 + 58 is 169; their XOR is 5.
      ServerVersionSwitchMap4.switchValues[4] = (4 + 14 - -109 + 45) ^ (65 + 66 - 20 + 58);
      // 96 + 24 - 14 + 40 is 146 and 36 + 134 - 65 + 43 is 148; their XOR is 6.
      ServerVersionSwitchMap4.switchValues[5] = (96 + 24 - 14 + 40) ^ (36 + 134 - 65 + 43);
      // 0x92 XOR 0x94 is 6, so the result is the decoded length with its two low-order set bits of
      // 6 flipped.
      ServerVersionSwitchMap4.switchValues[6] = SymbolDecoder.decodeLatin("\u009f", (byte) 125, 65).length() ^ (0x92 ^ 0x94);
   }
}
