/*
 * Holds two lookup tables, each indexed by an enum constant's ordinal, that a switch over
 * OptionKind or ModeKind reads to find its case number. The static initializer first derives four
 * case numbers from bit rotations and a bit reversal, then sizes each table to its enum's values()
 * count and fills one slot per named constant.
 */
package com.prisarel.login;

class EnumSwitchMaps4
{
    private static int minValue;
    private static int bitMask;
    private static int maxValue;
    private static int sizeLimit;
    static final int[] $SwitchMap$com$prisarel$login$OptionKind;
    static final int[] $SwitchMap$com$prisarel$login$ModeKind;
    
    // Maps enum ordinals to the case numbers used by switch statements.
    static {
        EnumSwitchMaps4.bitMask = ((8388608 >>> 247 | 8388608 << ~247 + 1) & ~0);
        EnumSwitchMaps4.sizeLimit = (262144 >>> 113 | 262144 << ~113 + 1);
        EnumSwitchMaps4.minValue = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
        EnumSwitchMaps4.maxValue = Integer.reverse(1073741824);
        // Each slot is set inside its own try, so a NoSuchFieldError for a constant missing at run
        // time leaves that slot at zero while the later assignments still run; ordinals not listed
        // here also stay zero.
        $SwitchMap$com$prisarel$login$OptionKind = new int[OptionKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$OptionKind[OptionKind.ALTERNATE.ordinal()] = EnumSwitchMaps4.bitMask;
        }
        catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$OptionKind[OptionKind.EXTENDED.ordinal()] = EnumSwitchMaps4.sizeLimit;
        }
        catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$ModeKind = new int[ModeKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$ModeKind[ModeKind.PRIMARY.ordinal()] = EnumSwitchMaps4.minValue;
        }
        catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ModeKind[ModeKind.SECONDARY.ordinal()] = EnumSwitchMaps4.maxValue;
        }
        catch (NoSuchFieldError e) {}
    }
}
