/*
 * Maps ServerVersion constants v1_5, v1_6 and v1_7 to integer codes for a switch over
 * ServerVersion. ServerVersionMap.initVersionIndexes runs first so versionIndexes holds the three
 * codes, which are copied into an array sized to ServerVersion's constant count.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap11 {

    static int[] versionOrdinals;
    private static int[] versionFlags;

    static {
        ServerVersionMap.initVersionIndexes();
        // Ordinal lookup table for switches over ServerVersion
        ServerVersionMap.serverVersionOrdinals = new int[ServerVersion.values().length];
        // Unlisted constants keep code zero, and a constant missing at run time is skipped through
        // NoSuchFieldError.
        try {
            ServerVersionMap.serverVersionOrdinals[ServerVersion.v1_5.ordinal()] = ServerVersionMap.versionIndexes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionMap.serverVersionOrdinals[ServerVersion.v1_6.ordinal()] = ServerVersionMap.versionIndexes[1];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionMap.serverVersionOrdinals[ServerVersion.v1_7.ordinal()] = ServerVersionMap.versionIndexes[2];
        } catch (NoSuchFieldError ignored) {
        }
    }

}
