/*
 * Computes an int value once, at class initialization, for each of seven ServerVersion constants
 * from v1_11 to v1_17. It stores each value in an array indexed by that constant's ordinal. The
 * values come from bit operations on a key table, which is filled first; later lookups by ordinal
 * read the array, and a slot that was never assigned reads as zero.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionMap3 {
    private static int v1_17Index;
    private static int v1_11Index;
    static int[] versionMap;
    private static int v1_14Index;
    private static int v1_13Index;
    private static int v1_12Index;
    private static int v1_16Index;
    private static int v1_15Index;

    static {
        // Must run before the assignments below, since every one of them except the first reads
        // keyTable.
        ServerVersionIndexMap.initKeyTable();

        // Version index calculations for different Minecraft versions
        ServerVersionIndexMap.v1_11Index = Integer.reverse(0x80000000);
        ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        // Combines an unsigned right shift and a left shift of keyTable[1], then masks the result
        // with keyTable[3].
        ServerVersionIndexMap.v1_13Index = (ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2] | ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3]) + ServerVersionIndexMap.keyTable[4]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // Java masks shift counts to five bits, so shifting left by the negated count makes this a
        // right rotation of keyTable[6] by keyTable[7].
        ServerVersionIndexMap.v1_15Index = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7] | ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
        // Applies the same right rotation to keyTable[8] by keyTable[9], then masks the result
        // with keyTable[3].
        ServerVersionIndexMap.v1_16Index = (ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9] | ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);

        // Maps each server version to its switch index; versions missing at runtime are skipped
        ServerVersionIndexMap.versionMap = new int[ServerVersion.values().length];
        // The array is sized from values(), so every ordinal falls inside it; a constant that
        // throws NoSuchFieldError leaves its slot at the default zero.
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.versionMap[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
