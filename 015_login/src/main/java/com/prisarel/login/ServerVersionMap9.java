package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

/**
 * Fills the switch table that maps each ServerVersion ordinal to a case index.
 */
class ServerVersionMap9 {
   private static int[] keyTable;
   private static int reversedKeyA;
   private static int unitBits;
   private static int reversedKeyB;

   static {
      // The key table must be filled before the reversals below read it.
      VersionSwitchMap2.initReverseKeys();
      // Reversing the bits of Integer.MIN_VALUE gives 1, so v1_5 maps to case 1.
      VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
      VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
      VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
      // Sized from values() so every ordinal has a slot; ordinals never assigned stay 0.
      VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
      // versions missing at runtime are skipped
      outer: {
         v1_5: {
            try {
               VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = VersionSwitchMap2.v1_5Index;
            } catch (NoSuchFieldError ignored) {
               break v1_5;
            }
            "".length();
            if (StringDecoder7.A("\u00dd", (byte)31, 65).length() != StringDecoder7.E("\u04fb", (byte)31, 69).length()) {
               break outer;
            }
         }
         v1_6: {
            try {
               VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = VersionSwitchMap2.v1_6Index;
            } catch (NoSuchFieldError ignored) {
               break v1_6;
            }
            "".length();
            if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
               break outer;
            }
         }
         v1_7: {
            try {
               VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = VersionSwitchMap2.v1_7Index;
            } catch (NoSuchFieldError ignored) {
               break v1_7;
            }
            "".length();
         }
      }
   }

   private static void initKeyTable() {
      // Two keys; slot 0 feeds the v1_6 index and slot 1 the v1_7 index.
      VersionSwitchMap2.reverseKeys = new int[2];
      VersionSwitchMap2.reverseKeys[0] = ~0x56ad & 0x400056ad;
      VersionSwitchMap2.reverseKeys[1] = -(~0x76b5 & 0x400076b5);
   }
}
