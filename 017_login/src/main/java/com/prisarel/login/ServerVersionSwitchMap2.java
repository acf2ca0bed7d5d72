/*
 * Builds the ServerVersionMap switch table, which maps the ordinals of ServerVersion v1_5, v1_6
 * and v1_7 to small indexes. The static block first calls ServerVersionMap.initVersionIndexes,
 * then sizes the table to the enum and writes one entry per version from versionIndexes.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap2 {
    private static int[] versionCodes;
    /**
     * Writes three decoded-string lengths into ServerVersionMap.versionIndexes, one for each
     * version mapped in the static block.
     */
    private static void fillVersionIndexes() {
        ServerVersionMap.versionIndexes = new int[3];
        ServerVersionMap.versionIndexes[0] = LookupStringDecoder.unscramble("\u04dc", (byte) 40, 70).length();
        ServerVersionMap.versionIndexes[1] = StringDecoder22.decode("\u009f\u00a0", (byte) 40, 67).length();
        ServerVersionMap.versionIndexes[2] = FallbackStringDecoder.deobfuscate("\u04dc\u04dd\u04de", (byte) 40, 71).length();
    }
    static {
        // This call has to run first, because every entry below reads versionIndexes[0] through
        // [2].
        ServerVersionMap.initVersionIndexes();
        // Sized by ServerVersion.values().length so every ordinal is a valid slot; ordinals that
        // get no entry keep the default 0.
        ServerVersionMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        mapping: {
            v15: {
                try {
                    // If the ServerVersion enum present at run time lacks this constant,
                    // NoSuchFieldError is caught and only this entry is skipped, while later
                    // entries are still filled.
                    ServerVersionMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_5.ordinal()] = ServerVersionMap.versionIndexes[0];
                } catch (NoSuchFieldError e) {
                    break v15;
                }
                "".length();
                if (StringUnmasker.decipher("\u03d5", (byte) 107, 68).length() < 0) {
                    break mapping;
                }
            }
            v16: {
                try {
                    ServerVersionMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_6.ordinal()] = ServerVersionMap.versionIndexes[1];
                } catch (NoSuchFieldError e) {
                    break v16;
                }
                "".length();
                if (((0x34 ^ 0x43 ^ (0xe ^ 0x4a)) & (0x1f ^ 0x50 ^ (0xcc ^ 0xb0)
                        ^ -CipherTextDecoder.decrypt("\u03d5", (byte) 107, 69).length())) != 0) {
                    break mapping;
                }
            }
            v17: {
                try {
                    ServerVersionMap.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_7.ordinal()] = ServerVersionMap.versionIndexes[2];
                } catch (NoSuchFieldError e) {
                    break v17;
                }
                "".length();
            }
        }
    }
}
