/*
 * Maps each ServerVersion ordinal from v1_11 to v1_17 onto a case code from SoftwareVersion.codes,
 * storing the result in SoftwareVersion's switch table when the class initializes.
 * SoftwareVersion.initVersionCodes runs first so the codes exist before they are read. Each of the
 * seven entries catches NoSuchFieldError, so a version constant missing at run time is skipped
 * rather than failing initialization. Between entries a conditional break can end the whole fill
 * early, leaving later slots 0. initCodes builds a seven-entry code array.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class VersionSwitchMap {
    static int[] codes;
    private static int[] spareCodes;

    // Builds the ordinal lookup table used when switching on ServerVersion.
    static {
        SoftwareVersion.initVersionCodes();
        // Slots for versions that are not listed or are skipped keep 0.
        SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        l1: {
            l2: {
                try {
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = SoftwareVersion.codes[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A length is never negative, so this break is never taken.
                if (TextCipher.restore("\u04dc\u04dd", (byte) 19, 71).length() < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = SoftwareVersion.codes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // Negating a non-negative length gives zero or less, so this breaks exactly when
                // the returned length is zero, skipping v1_13 through v1_17.
                if (-StringCodec.reveal("\u04dc\u04dd", (byte) 19, 70).length() >= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = SoftwareVersion.codes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // Both constant parts equal 27, so the test is 27 & (27 ^ -n) != 0 for the
                // returned length n; n = 0 gives 27 and breaks, while n = 1 gives 27 & ~27 = 0 and
                // continues.
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -CharShifter.reveal("\u04dc", (byte) 19, 70).length())) != 0) {
                    break l1;
                }
            }
            l5: {
                try {
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = SoftwareVersion.codes[3];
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
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = SoftwareVersion.codes[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // Both constants equal 65, so the right side is 65 & (65 ^ -m) and is never
                // negative; the break needs the first length to be below that value.
                if (KeyedDecoder.reveal("\u04dc", (byte) 19, 70).length() < ((0x60 ^ 0x5d ^ (0xe1 ^ 0x9d))
                        & (0x1f ^ 0x20 ^ (0x7c ^ 2)
                        ^ -TextScrambler.unscramble("\u03d5", (byte) 19, 69).length()))) {
                    break l1;
                }
            }
            l7: {
                try {
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = SoftwareVersion.codes[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if (TextCipher.restore("\u04dc", (byte) 19, 71).length() < 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    SoftwareVersion.$SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = SoftwareVersion.codes[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
            }
        }
    }

    private static void initCodes() {
        SoftwareVersion.codes = new int[7];
        SoftwareVersion.codes[0] = LiteralVault.unmask("\u009f", (byte) 30, 65).length();
        SoftwareVersion.codes[1] = StringMasker.decrypt("\u03d5\u03d6", (byte) 30, 68).length();
        SoftwareVersion.codes[2] = CharShifter.decode("\u009f\u00a0\u00a1", (byte) 30, 67).length();
        // 0x15 ^ 0x11 evaluates to 4.
        SoftwareVersion.codes[3] = 0x15 ^ 0x11;
        // Addition binds tighter than XOR, so this is 172 ^ 169, which is 5.
        SoftwareVersion.codes[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
        // Likewise this is 146 ^ 148, which is 6.
        SoftwareVersion.codes[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
        // This is the returned length XOR 6, since 0x92 ^ 0x94 is 6.
        SoftwareVersion.codes[6] = StringTable.decrypt("\u03d5", (byte) 30, 68).length() ^ (0x92 ^ 0x94);
    }
}
