/*
 * Builds the lookup table that a switch over ServerVersion reads, turning enum constants into
 * small case numbers. The static initializer first fills seven codes. It then sizes the table to
 * ServerVersion.values().length and stores codes 0 to 6 at the ordinals of v1_11 through v1_17.
 * Each store sits in its own try block that catches NoSuchFieldError, so a version constant
 * missing from the ServerVersion class loaded at runtime leaves its slot at 0 instead of failing
 * class initialisation.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap6 {

    static int[] versionMap;
    private static int[] codes;


    /**
     * Fills the case codes. It must run before the table stores, which read their values from
     * these codes.
     */
    private static void initVersionCodes() {
        ServerVersionSwitchMap4.codes = new int[7];
        ServerVersionSwitchMap4.codes[0] = ByteProbeH.decodeField("\u04dc", (byte)51, 70).length();
        ServerVersionSwitchMap4.codes[1] = ByteProbeE.decodeEntry("\u03d5\u03d6", (byte)51, 68).length();
        ServerVersionSwitchMap4.codes[2] = Base64Decoder.decodeMid("\u03d5\u03d6\u03d7", (byte)51, 69).length();
        // 0x15 ^ 0x11 = 4.
        ServerVersionSwitchMap4.codes[3] = 0x15 ^ 0x11;
        // + and - bind tighter than ^, so this is 172 ^ 169 = 5.
        ServerVersionSwitchMap4.codes[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
        // In the same way this is 146 ^ 148 = 6.
        ServerVersionSwitchMap4.codes[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
        ServerVersionSwitchMap4.codes[6] = OffsetStringDecoder.decodeEntry("\u03d5", (byte)51, 68).length() ^ (0x92 ^ 0x94);
    }

    static {
        ServerVersionSwitchMap4.initVersionCodes();
        // The table is sized by the enum's constant count, so every ordinal has a slot. Slots not
        // set below stay 0, which a compiled switch treats as matching no case.
        ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Fills the switch lookup table; constants missing at runtime are skipped.
        l1: {
            l2: {
                try {
                    // The ordinal is looked up at runtime rather than assumed, so reordering
                    // ServerVersion's constants does not break the mapping.
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ServerVersionSwitchMap4.codes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (ByteProbeE.decodeLabel("\u04dc\u04dd", (byte)106, 71).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ServerVersionSwitchMap4.codes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (-CharCountCodec.decodeLabel("\u04dc\u04dd", (byte)106, 71).length() >= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ServerVersionSwitchMap4.codes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -StringDecoderI.decodeValue("\u009f", (byte)106, 67).length())) != 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ServerVersionSwitchMap4.codes[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l6: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ServerVersionSwitchMap4.codes[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (ByteProbeE.decodeMid("\u03d5", (byte)106, 69).length()
                        < ((0x60 ^ 0x5d ^ (0xe1 ^ 0x9d)) & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -MaskStringDecoder.decodeString("\u009f", (byte)106, 65).length()))) {
                    break l1;
                }
            }
            l7: {
                try {
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ServerVersionSwitchMap4.codes[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if (CharsetHelper.decodeMid("\u03d5", (byte)106, 69).length() < 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    // v1_17 is the last version handled and takes codes[6].
                    ServerVersionSwitchMap4.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ServerVersionSwitchMap4.codes[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }
}
