/*
 * Fills a table that maps ServerVersion ordinals to int indices, once at class load, writing only
 * to static fields of ServerVersionIndexMap. Seven indices are derived from a key table by bit
 * reversal, rotation and masking, and each is then stored at its version's ordinal.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap4 {

  static int[] versionIndex;

  private static int v1_11Slot;

  private static int v1_12Slot;

  private static int v1_13Slot;

  private static int v1_14Slot;

  private static int v1_15Slot;

  private static int v1_16Slot;

  private static int v1_17Slot;

  static {

    // Every keyTable read below depends on this call having filled the table, so it has to stay
    // first in the block.
    ServerVersionIndexMap.initKeyTable();

    // Integer.MIN_VALUE has only bit 31 set, so reversing its bits yields 1 without consulting
    // keyTable.
    ServerVersionIndexMap.v1_11Index =
        Integer.reverse(
            Integer.MIN_VALUE
        );

    ServerVersionIndexMap.v1_12Index =
        Integer.reverse(
            ServerVersionIndexMap.keyTable[0]
        );

    // Combines a right shift of keyTable[1] by keyTable[2] with a left shift whose distance mixes
    // entries 2, 3 and 4, then masks the result with keyTable[3]. Java uses only the low five bits
    // of each shift distance.
    ServerVersionIndexMap.v1_13Index =
        (
            (
                (
                    ServerVersionIndexMap.keyTable[1]
                        >>>
                        ServerVersionIndexMap.keyTable[2]
                ) | (
                    ServerVersionIndexMap.keyTable[1]
                        <<
                        (
                            ServerVersionIndexMap.keyTable[2]
                                ^
                                ServerVersionIndexMap.keyTable[3]
                        )
                            +
                            ServerVersionIndexMap.keyTable[4]
                )
            )
        )
            &
            ServerVersionIndexMap.keyTable[3];

    ServerVersionIndexMap.v1_14Index =
        Integer.reverse(
            ServerVersionIndexMap.keyTable[5]
        );

    // Shifting right by n and left by -n is a 32-bit right rotation by n, the same as
    // Integer.rotateRight(keyTable[6], keyTable[7]).
    ServerVersionIndexMap.v1_15Index =
        (
            (
                ServerVersionIndexMap.keyTable[6]
                    >>>
                    ServerVersionIndexMap.keyTable[7]
            ) | (
                ServerVersionIndexMap.keyTable[6]
                    <<
                    -ServerVersionIndexMap.keyTable[7]
            )
        );

    // Applies the same right rotation as the v1_15 index to keyTable[8] by keyTable[9], then masks
    // with keyTable[3] as the v1_13 index does.
    ServerVersionIndexMap.v1_16Index =
        (
            (
                (
                    ServerVersionIndexMap.keyTable[8]
                        >>>
                        ServerVersionIndexMap.keyTable[9]
                ) | (
                    ServerVersionIndexMap.keyTable[8]
                        <<
                        -ServerVersionIndexMap.keyTable[9]
                )
            )
        )
            &
            ServerVersionIndexMap.keyTable[3];

    ServerVersionIndexMap.v1_17Index =
        Integer.reverse(
            ServerVersionIndexMap.keyTable[10]
        );

    // map each server version to its switch index, skipping versions missing at runtime
    ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion =
        new int[
            ServerVersion.values().length
        ];

    // Referencing ServerVersion.v1_11 throws NoSuchFieldError when the enum loaded at runtime
    // lacks that constant. The empty catch lets the remaining versions still be mapped and leaves
    // that slot at its default 0.
    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_11.ordinal()
      ] = ServerVersionIndexMap.v1_11Index;
    } catch (NoSuchFieldError e) {
    }

    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_12.ordinal()
      ] = ServerVersionIndexMap.v1_12Index;
    } catch (NoSuchFieldError e) {
    }

    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_13.ordinal()
      ] = ServerVersionIndexMap.v1_13Index;
    } catch (NoSuchFieldError e) {
    }

    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_14.ordinal()
      ] = ServerVersionIndexMap.v1_14Index;
    } catch (NoSuchFieldError e) {
    }

    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_15.ordinal()
      ] = ServerVersionIndexMap.v1_15Index;
    } catch (NoSuchFieldError e) {
    }

    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_16.ordinal()
      ] = ServerVersionIndexMap.v1_16Index;
    } catch (NoSuchFieldError e) {
    }

    // The v1_17 slot is the last one filled, and any ServerVersion constant other than these seven
    // keeps 0.
    try {
      ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[
          ServerVersion.v1_17.ordinal()
      ] = ServerVersionIndexMap.v1_17Index;
    } catch (NoSuchFieldError e) {
    }
  }

  private static int[] constants;
}
