/*
 * Builds an int table indexed by ServerVersion ordinal, with entries for v1_5, v1_6 and v1_7. Each
 * entry is assigned in its own try. If the runtime ServerVersion lacks one of these constants,
 * NoSuchFieldError skips just that entry. Slots that are never assigned keep the default value 0.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap7 {
   private static int[] keys;
   static int[] ordinalValues;
   private static int v1_5Index;
   private static int v1_6Index;
   private static int v1_7Index;

   static {
      // Must run before the index fields, because two of them read keys, which is null until
      // initKeys fills it.
      initKeys();
      v1_5Index = Integer.reverse(Integer.MIN_VALUE);
      v1_6Index = Integer.reverse(keys[0]);
      v1_7Index = Integer.reverse(keys[1]);
      // Sized from the enum present at runtime, so every ordinal it has fits in the array.
      ordinalValues = new int[ServerVersion.values().length];
      // fills the switch table, skipping versions that are missing at runtime
      mapping: {
         v15: {
            try {
               ordinalValues[ServerVersion.v1_5.ordinal()] = v1_5Index;
            } catch (NoSuchFieldError e) {
               // Jumps past the failed entry so the next version is still tried.
               break v15;
            }
            "".length();
            if (StringDecoder7.E("\u0544", (byte) 104, 69).length() != StringDecoder7.B("\u016f", (byte) 104, 66).length()) {
               break mapping;
            }
         }
         v16: {
            try {
               ordinalValues[ServerVersion.v1_6.ordinal()] = v1_6Index;
            } catch (NoSuchFieldError e) {
               break v16;
            }
            "".length();
            if (-(0xaf ^ 0x95 ^ (0x28 ^ 0x16)) > 0) {
               break mapping;
            }
         }
         v17: {
            try {
               ordinalValues[ServerVersion.v1_7.ordinal()] = v1_7Index;
            } catch (NoSuchFieldError e) {
               break v17;
            }
            "".length();
         }
      }
   }

   private static void initKeys() {
      keys = new int[2];
      keys[0] = ~0x56ad & 0x400056ad;
      keys[1] = -(~0x76b5 & 0x400076b5);
   }
}
