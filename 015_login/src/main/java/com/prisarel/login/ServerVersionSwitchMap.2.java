package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;

/**
 * Fills a lookup array indexed by ServerVersion ordinal, holding the case number for each
 * supported version.
 */
class ServerVersionSwitchMap {

    private static void initConstants() {
        ServerVersionIndexMap.keyTable = new int[]{
                ~0x3901 & 0x40003901,
                -(~0x418d & 0x7fef) & (~0x10a & 0x63f6b),
                (0x6d ^ 0x1c) + (0x22 ^ 0x40) - (142 + 168 - 307 + 176) + (91 + 125 - 161 + 122),
                -StringDecoder7.decode("\u0405", (byte) 0x00000010, 0x00000043).length(),
                StringDecoder7.decipher("\u0405", (byte) 0x00000010, 0x00000044).length(),
                -(~0x6440 & 0x7efe) & (~0x4002 & 0x20005abf),
                -(~0x104d & 0x57ff) & (~04 & 0x6fb5),
                (0x14 ^ 0x60) + (0xfe ^ 0xa6) - (21 + 100 - 86 + 154) + (8 ^ 0x74),
                89 + 30 - 53 + 122 ^ 42 + 64 - 70 + 104,
                63 + 221 - 139 + 82,
                -(~0x2f32 & 0x20002f32)
        };
    }

    private static int v1_14Case;
    private static int[] CONSTANTS;
    private static int v1_15Case;
    private static int v1_16Case;
    private static int v1_12Case;
    private static int v1_11Case;

    static {
        // The key table must be filled first, because every index below is derived from it.
        ServerVersionIndexMap.initKeyTable();

        // Reversing the bits of 0x80000000 gives 1.
        ServerVersionIndexMap.v1_11Index = Integer.reverse(0x80000000);
        ServerVersionIndexMap.v1_12Index = Integer.reverse(ServerVersionIndexMap.keyTable[0]);
        ServerVersionIndexMap.v1_13Index = (ServerVersionIndexMap.keyTable[1] >>> ServerVersionIndexMap.keyTable[2]
                | ServerVersionIndexMap.keyTable[1] << (ServerVersionIndexMap.keyTable[2] ^ ServerVersionIndexMap.keyTable[3])
                + ServerVersionIndexMap.keyTable[4]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_14Index = Integer.reverse(ServerVersionIndexMap.keyTable[5]);
        // The pair x >>> n | x << -n rotates x right by n bits, since Java masks shift distances
        // to five bits.
        ServerVersionIndexMap.v1_15Index = ServerVersionIndexMap.keyTable[6] >>> ServerVersionIndexMap.keyTable[7]
                | ServerVersionIndexMap.keyTable[6] << -ServerVersionIndexMap.keyTable[7];
        // This is the same right rotation, with the result then masked by keyTable[3].
        ServerVersionIndexMap.v1_16Index = (ServerVersionIndexMap.keyTable[8] >>> ServerVersionIndexMap.keyTable[9]
                | ServerVersionIndexMap.keyTable[8] << -ServerVersionIndexMap.keyTable[9]) & ServerVersionIndexMap.keyTable[3];
        ServerVersionIndexMap.v1_17Index = Integer.reverse(ServerVersionIndexMap.keyTable[10]);

        // maps each ServerVersion ordinal to its case index; versions missing at runtime are skipped
        ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        try {
            // Catching NoSuchFieldError lets this class load against an enum that lacks the
            // constant; only that entry is left at 0.
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionIndexMap.v1_11Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionIndexMap.v1_12Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionIndexMap.v1_13Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionIndexMap.v1_14Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionIndexMap.v1_15Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionIndexMap.v1_16Index;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ServerVersionIndexMap.$SwitchMap$com$prisarel$login$lib$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionIndexMap.v1_17Index;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
