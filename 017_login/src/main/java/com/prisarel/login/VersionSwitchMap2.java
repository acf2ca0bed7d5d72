package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

/**
 * Nothing in the static block below writes to field; every entry goes into the VersionSwitchHolder
 * table.
 */
class VersionSwitchMap2 {
    static int[] field;

    // Fills the ServerVersion switch table; versions missing at runtime are skipped
    static {
        // Called before any switchValues entry is read below.
        VersionSwitchHolder.initValues();
        // Sized from the ServerVersion constants present at run time, so each ordinal used below
        // is in range. Slots that are not assigned keep 0.
        VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // A break to this label skips every version block that follows it.
        mapping: {
            version11: {
                try {
                    // If the ServerVersion class in use lacks this constant, NoSuchFieldError
                    // leaves only this slot at 0 and the next block still runs. Index 0 pairs with
                    // v1_11, and each later block steps both by one, ending at index 6 for v1_17.
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = VersionSwitchHolder.switchValues[0];
                } catch (NoSuchFieldError e) {
                    break version11;
                }
                if (StringGuardDecoder.decode("\u03d5\u03d6", (byte) 126, 68).length() < 0) {
                    break mapping;
                }
            }
            version12: {
                try {
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = VersionSwitchHolder.switchValues[1];
                } catch (NoSuchFieldError e) {
                    break version12;
                }
                if (-StringCheckDecoder.decode("\u03d5\u03d6", (byte) 126, 68).length() >= 0) {
                    break mapping;
                }
            }
            version13: {
                try {
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = VersionSwitchHolder.switchValues[2];
                } catch (NoSuchFieldError e) {
                    break version13;
                }
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -StringMaskDecoder.decode("\u04dc", (byte) 126, 70).length())) != 0) {
                    break mapping;
                }
            }
            version14: {
                try {
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = VersionSwitchHolder.switchValues[3];
                } catch (NoSuchFieldError e) {
                    break version14;
                }
            }
            version15: {
                try {
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = VersionSwitchHolder.switchValues[4];
                } catch (NoSuchFieldError e) {
                    break version15;
                }
                if (StringDecryptorAlt.decryptWide("\u04dc", (byte) 126, 70).length() < ((0x60 ^ 0x5d
                        ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -StringProbeDecoder.decode("\u03d5", (byte) 126, 68).length()))) {
                    break mapping;
                }
            }
            version16: {
                try {
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = VersionSwitchHolder.switchValues[5];
                } catch (NoSuchFieldError e) {
                    break version16;
                }
                if (StringTestDecoder.decode("\u009f", (byte) 126, 67).length() < 0) {
                    break mapping;
                }
            }
            version17: {
                try {
                    VersionSwitchHolder.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = VersionSwitchHolder.switchValues[6];
                } catch (NoSuchFieldError e) {
                    break version17;
                }
            }
        }
    }
}
