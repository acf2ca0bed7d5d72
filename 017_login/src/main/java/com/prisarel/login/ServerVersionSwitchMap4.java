/*
 * Builds a table that maps each ServerVersion ordinal to a small case number, for use by a switch
 * over server versions. The ordinals array is filled first, then the v1_11 to v1_17 slots are set
 * in order, each from its own ordinals entry. Every assignment sits in its own try block, so a
 * constant missing from the loaded enum only skips that slot. Slots never written keep the default
 * 0, so any unlisted version falls through to a switch's default branch.
 */
package com.prisarel.login;

import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

class ServerVersionSwitchMap4 {

    static int[] ordinals;
    /**
     * The length matches ServerVersion.values(), so any ordinal of the loaded enum is a valid
     * index.
     */
    static final int[] $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion;

    static {
        // Must run before the fill block, because every entry reads from ordinals.
        initOrdinals();
        $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion = new int[ServerVersion.values().length];
        // Each entryN label lets a failed lookup skip just its own follow-up check, while break
        // fill abandons every later entry at once.
        fill:
        {
            entry11:
            {
                try {
                    $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_11.ordinal()] = ordinals[0];
                } catch (NoSuchFieldError e) {
                    // NoSuchFieldError is raised when this enum constant is absent at runtime;
                    // that slot stays 0 and filling moves on.
                    break entry11;
                }
                // When this check holds, all later versions stay unmapped.
                if (TextSpan.pad("", (byte) 21, 65).length() < 0) {
                    break fill;
                }
            }
            entry12:
            {
                try {
                    $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_12.ordinal()] = ordinals[1];
                } catch (NoSuchFieldError e) {
                    break entry12;
                }
                if (-TextChunk.fill("", (byte) 21, 67).length() >= 0) {
                    break fill;
                }
            }
            entry13:
            {
                try {
                    $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_13.ordinal()] = ordinals[2];
                } catch (NoSuchFieldError e) {
                    break entry13;
                }
                if (((0x5c ^ 0x73 ^ (0xf4 ^ 0xc0)) & (0x2c ^ 0x5a ^ (0x15 ^ 0x78)
                        ^ -TextCell.blank("", (byte) 21, 69).length())) != 0) {
                    break fill;
                }
            }
            // The v1_14 entry has no label and no follow-up check, so it only continues or
            // swallows the error.
            try {
                $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_14.ordinal()] = ordinals[3];
            } catch (NoSuchFieldError e) {
                // constant not present on this runtime
            }
            entry15:
            {
                try {
                    $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_15.ordinal()] = ordinals[4];
                } catch (NoSuchFieldError e) {
                    break entry15;
                }
                if (TextPiece.space("", (byte) 21, 68).length() < ((0x60 ^ 0x5d ^ (0xe1 ^ 0x9d))
                        & (0x1f ^ 0x20 ^ (0x7c ^ 2) ^ -TextBlock.indent("", (byte) 21, 71).length()))) {
                    break fill;
                }
            }
            entry16:
            {
                try {
                    $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_16.ordinal()] = ordinals[5];
                } catch (NoSuchFieldError e) {
                    break entry16;
                }
                if (TextLine.indent("", (byte) 21, 71).length() < 0) {
                    break fill;
                }
            }
            // The last entry; after it, the fill block ends with no further checks.
            try {
                $SwitchMap$com$prisarel$ncore$plugin$bukkit$enums$ServerVersion[ServerVersion.v1_17.ordinal()] = ordinals[6];
            } catch (NoSuchFieldError e) {
                // constant not present on this runtime
            }
        }
    }

    /**
     * Each case number comes either from the length of a helper's result or from a constant
     * expression; these are the values a switch compares against.
     */
    static void initOrdinals() {
        ordinals = new int[7];
        ordinals[0] = TextRow.gap("", (byte) 121, 70).length();
        ordinals[1] = TextColumn.blank("", (byte) 121, 69).length();
        ordinals[2] = TextSegment.indent("", (byte) 121, 71).length();
        ordinals[3] = 0x15 ^ 0x11;
        ordinals[4] = 4 + 14 - -109 + 45 ^ 65 + 66 - 20 + 58;
        ordinals[5] = 96 + 24 - 14 + 40 ^ 36 + 134 - 65 + 43;
        ordinals[6] = TextChunk.indent("", (byte) 121, 71).length() ^ (0x92 ^ 0x94);
    }
}
