/*
 * Class initialization fills VersionSwitchMap2's ServerVersion lookup array, mapping the ordinals
 * of v1_5, v1_6 and v1_7 to index values computed just before. VersionSwitchMap2.initReverseKeys
 * runs first because two of those indexes are read from reverseKeys. Each write sits in its own
 * labelled block, so a constant absent at runtime skips only that entry. Ordinals never written
 * keep 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class LegacyVersionSwitchMap {
   static int[] codes;
   private static int key15;
   private static int key17;
   private static int key16;
   private static int[] keyTable;

   static {
      VersionSwitchMap2.initReverseKeys();
      // Integer.reverse moves MIN_VALUE's single top bit to bit 0, so v1_5Index becomes 1.
      VersionSwitchMap2.v1_5Index = Integer.reverse(Integer.MIN_VALUE);
      VersionSwitchMap2.v1_6Index = Integer.reverse(VersionSwitchMap2.reverseKeys[0]);
      VersionSwitchMap2.v1_7Index = Integer.reverse(VersionSwitchMap2.reverseKeys[1]);
      // The array is sized from the enum loaded at runtime, so every ordinal of that enum is a
      // valid index.
      VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
      // Each entry is guarded because the constant may be missing from the loaded enum.
      populate: {
         entry5: {
            try {
               VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = VersionSwitchMap2.v1_5Index;
            } catch (NoSuchFieldError e) {
               // Breaking only this label moves on to the v1_6 entry.
               break entry5;
            }
            "".length();
            // When this check holds, break populate leaves the whole block, and v1_6 and v1_7 stay
            // 0.
            if (StringDecoder7.B("\u00b7", (byte)12, 66).length()
                  != StringDecoder7.A("\u00b7", (byte)12, 65).length()) {
               break populate;
            }
         }
         entry6: {
            try {
               VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = VersionSwitchMap2.v1_6Index;
            } catch (NoSuchFieldError e) {
               break entry6;
            }
            "".length();
            if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
               break populate;
            }
         }
         entry7: {
            try {
               VersionSwitchMap2.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = VersionSwitchMap2.v1_7Index;
            } catch (NoSuchFieldError e) {
               break entry7;
            }
            "".length();
         }
      }
   }
}
