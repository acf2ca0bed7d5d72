/*
 * Fills the switch map that SwitchMapHolder keeps for OptionType, so that each listed constant's
 * ordinal maps to a value taken from SwitchMapHolder.constants. SwitchMapHolder.initConstants runs
 * first because every assignment reads that array. Each constant is assigned in its own labeled
 * block. If the enum loaded at run time lacks a constant, the NoSuchFieldError for it skips only
 * that block, and filling goes on with the next one. Ordinals that get no assignment keep the int
 * default of zero.
 */
package com.prisarel.login;

class EnumSwitchMap3 {

    static int[] switchMap;
    private static int[] cachedIds;

    static {
        // Has to come before any read of SwitchMapHolder.constants below; without it those reads
        // would find no array.
        SwitchMapHolder.initConstants();
        // Sized to the enum's current constant count, so every ordinal has a slot. The array is
        // stored in SwitchMapHolder's field, not in this class's switchMap.
        SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType = new int[OptionType.values().length];
        // Breaking to this outer label would end all remaining assignments. Breaking to an inner
        // label ends only that constant's block.
        fill: {
            first: {
                try {
                    // For example, if FIRST has ordinal 0, slot 0 receives constants[0]. The
                    // constants index follows block order, not enum order.
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.FIRST.ordinal()] = SwitchMapHolder.constants[0];
                } catch (NoSuchFieldError e) {
                    // Leaves only this block, so control falls through to the next constant's
                    // block.
                    break first;
                }
                "".length();
                if (CharUnshifter.unshift1212("\u04dc\u04dd\u04de", (byte) 65, 70).length()
                        < ByteShiftDecoder.decodeShift127("\u009f", (byte) 65, 67).length()) {
                    break fill;
                }
            }
            second: {
                try {
                    // THIRD is assigned second and so takes constants[1]. The order of the blocks
                    // does not matter for the result, because each constant writes its own
                    // ordinal's slot.
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.THIRD.ordinal()] = SwitchMapHolder.constants[1];
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if ((0x5a ^ 0x5e)
                        < StringUnshifter.unshiftOffset127("\u009f\u00a0\u00a1", (byte) 65, 65).length()) {
                    break fill;
                }
            }
            third: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.FOURTH.ordinal()] = SwitchMapHolder.constants[2];
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
                if (-StringRestorer.restore127("\u009f", (byte) 65, 65).length()
                        > -TextUnshifter.unshift1212("\u04dc", (byte) 65, 70).length()) {
                    break fill;
                }
            }
            fourth: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.FIFTH.ordinal()] = SwitchMapHolder.constants[3];
                } catch (NoSuchFieldError e) {
                    break fourth;
                }
                "".length();
                if (StringDecoder19.shiftBack949("\u03d5\u03d6\u03d7", (byte) 65, 69)
                        .length() == 0) {
                    break fill;
                }
            }
            fifth: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.SEVENTH.ordinal()] = SwitchMapHolder.constants[4];
                } catch (NoSuchFieldError e) {
                    break fifth;
                }
                "".length();
                if (((0xf5 ^ 0xa0) & ~(0x3d ^ 0x68)) != 0) {
                    break fill;
                }
            }
            sixth: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.EIGHTH.ordinal()] = SwitchMapHolder.constants[5];
                } catch (NoSuchFieldError e) {
                    break sixth;
                }
                "".length();
                if ((0xa ^ 0xe) == 0) {
                    break fill;
                }
            }
            seventh: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.NINTH.ordinal()] = SwitchMapHolder.constants[6];
                } catch (NoSuchFieldError e) {
                    break seventh;
                }
                "".length();
                if (StringDecryptor9.decryptShift1212("\u04dc\u04dd\u04de", (byte) 65, 71)
                        .length() < 0) {
                    break fill;
                }
            }
            eighth: {
                try {
                    // SECOND is assigned late and takes constants[7]. This shows again that the
                    // position in constants is fixed by block order.
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.SECOND.ordinal()] = SwitchMapHolder.constants[7];
                } catch (NoSuchFieldError e) {
                    break eighth;
                }
                "".length();
                if (null != null) {
                    break fill;
                }
            }
            ninth: {
                try {
                    // The last block reads constants[8], so SwitchMapHolder.constants needs at
                    // least nine entries. An index error is not caught here, because only
                    // NoSuchFieldError is, and it would fail class initialization.
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$OptionType[OptionType.SIXTH.ordinal()] = SwitchMapHolder.constants[8];
                } catch (NoSuchFieldError e) {
                    break ninth;
                }
                "".length();
                if (StringDecryptor9.decryptShift949("\u03d5\u03d6", (byte) 65, 68).length()
                        <= 0) {}
            }
        }
    }
}
