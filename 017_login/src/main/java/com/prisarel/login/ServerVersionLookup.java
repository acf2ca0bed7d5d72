/*
 * Fills the shared ServerVersionMap.switchMap when this class is first initialised, sizing it to
 * the number of ServerVersion constants. ServerVersionMap.initIndexes() has to run first, because
 * its versionIndexes entries are copied by ordinal into the slots for v1_5, v1_6 and v1_7. Slots
 * for all other versions stay zero. The class's own switchTable and sizeTable fields are not
 * written here.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionLookup {

   static int[] switchTable;
   private static int[] sizeTable;

   static {
      ServerVersionMap.initIndexes();
      ServerVersionMap.switchMap = new int[ServerVersion.values().length];
      mapVersions: {
         mapV1_5: {
            try {
               // A NoSuchFieldError means this ServerVersion constant does not exist at run time.
               // Its slot then stays zero and control moves on to the v1_6 block.
               ServerVersionMap.switchMap[ServerVersion.v1_5.ordinal()] = ServerVersionMap.versionIndexes[0];
            } catch (NoSuchFieldError e) {
               break mapV1_5;
            }
            "".length();
            // If this check holds, the labelled break leaves the v1_6 and v1_7 slots unmapped.
            if (PhraseDecoder.decodeWord("\u009f", (byte) 78, 65).length() < 0) {
               break mapVersions;
            }
         }
         mapV1_6: {
            try {
               // Same pattern as v1_5: a missing constant is skipped and the next block is tried.
               ServerVersionMap.switchMap[ServerVersion.v1_6.ordinal()] = ServerVersionMap.versionIndexes[1];
            } catch (NoSuchFieldError e) {
               break mapV1_6;
            }
            "".length();
            if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                  ^ -StringDecoder15.decodeWithOffset("\u009f", (byte) 78, 67).length()))
                  != 0) {
               break mapVersions;
            }
         }
         mapV1_7: {
            try {
               ServerVersionMap.switchMap[ServerVersion.v1_7.ordinal()] = ServerVersionMap.versionIndexes[2];
            } catch (NoSuchFieldError e) {
               break mapV1_7;
            }
            "".length();
         }
      }
   }

   /**
    * Replaces ServerVersionMap.versionIndexes with a fresh three-entry array. Each entry holds the
    * length of a decoded string, so indexes 0 to 2 line up with v1_5, v1_6 and v1_7 above.
    */
   private static void initVersionIndexes() {
      ServerVersionMap.versionIndexes = new int[3];
      ServerVersionMap.versionIndexes[0] = ShiftDecoder.decodeShift127("\u009f", (byte) 118, 67).length();
      ServerVersionMap.versionIndexes[1] = ShiftDecoder.decodeShift127Alt("\u009f\u00a0", (byte) 118, 65).length();
      ServerVersionMap.versionIndexes[2] = StringDecoder15.decodeWithOffset1212Alt(
            "\u04dc\u04dd\u04de", (byte) 118, 71
         )
         .length();
   }
}
