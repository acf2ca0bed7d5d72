/*
 * Builds, at class initialization, a table indexed by ServerVersion ordinal that holds each
 * version's entry from ServerVersionMap.versionIndexes. Each version is mapped in its own try
 * block, so a missing constant skips only that one entry.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

/**
 * Fills switchTable by enum ordinal, so a switch over ServerVersion can map each
 * version to an entry of versionIndexes.
 */
class ServerVersionMapping {

   /**
    * Slots for versions that were not mapped stay 0.
    */
   static int[] switchTable;
   private static int[] switchCache;

   static {
      // Must run first so that versionIndexes is filled before it is read.
      ServerVersionMap.initVersionIndexes();
      // Sized from values(), so every ordinal is a valid index.
      switchTable = new int[ServerVersion.values().length];
      mapVersions: {
         mapV1_5: {
            try {
               switchTable[ServerVersion.v1_5.ordinal()] = ServerVersionMap.versionIndexes[0];
            } catch (NoSuchFieldError e) {
               // Thrown when the runtime enum lacks this constant. Its slot stays 0 and mapping
               // goes on to the next version.
               break mapV1_5;
            }
            "".length();
            if (MessageDecoder.decodeMessage("\u03d5", (byte) 113, 69).length() < 0) {
               break mapVersions;
            }
         }
         mapV1_6: {
            try {
               switchTable[ServerVersion.v1_6.ordinal()] = ServerVersionMap.versionIndexes[1];
            } catch (NoSuchFieldError e) {
               break mapV1_6;
            }
            "".length();
            if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                  ^ -ValueDecoder.decodeValue("\u03d5", (byte) 113, 69).length()))
                  != 0) {
               break mapVersions;
            }
         }
         mapV1_7: {
            try {
               switchTable[ServerVersion.v1_7.ordinal()] = ServerVersionMap.versionIndexes[2];
            } catch (NoSuchFieldError e) {
               break mapV1_7;
            }
            "".length();
         }
      }
   }

}
