/*
 * Builds, once per class load, a table that maps each SwitchedType ordinal to a switch case index.
 * initSwitchIndices runs first and fills switchIndices, and the static block then copies one entry
 * per enum constant into the ordinal-indexed table. Any constant that is absent when the code runs
 * is caught and skipped, so its slot keeps the default 0.
 */
package com.prisarel.login;

/**
 * Maps the ordinals of {@link SwitchedType} to switch case indices.
 */
class EnumSwitchMapHolder3 {
    /**
     * Not final; filled only by initSwitchIndices, which the static block calls before any read.
     */
    static int[] switchIndices;
    /**
     * Indexed by ordinal. A slot keeps 0 when its constant could not be resolved, so 0 means no
     * mapped case.
     */
    static final int[] $SwitchMap$com$prisarel$login$SwitchedType;

    static {
        // Must come before the assignments below, which read switchIndices; with the array still
        // null they would throw NullPointerException during class initialization.
        initSwitchIndices();
        // Sized from values() so every ordinal present at run time has a slot, even if the enum
        // gains constants.
        $SwitchMap$com$prisarel$login$SwitchedType = new int[SwitchedType.values().length];
        outer: {
            firstCase: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FIRST.ordinal()] = EnumSwitchMapHolder3.switchIndices[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (StringDecoder10.decodeString("", (byte) 6, 71).length()
                        > StringDecoder15.decodeWithOffset949Alt("", (byte) 6, 69).length()) {
                    break outer;
                }
            }
            secondCase: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.SECOND.ordinal()] = EnumSwitchMapHolder3.switchIndices[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if (AuxStringDecoder.decodeString("", (byte) 6, 70).length()
                        > SpareStringDecoder.decodeString("", (byte) 6, 65).length()) {
                    break outer;
                }
            }
            thirdCase: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.THIRD.ordinal()] = EnumSwitchMapHolder3.switchIndices[2];
                } catch (NoSuchFieldError e) {
                    break thirdCase;
                }
                "".length();
                if (-AuxStringDecoder.decodeStringAlt("", (byte) 6, 67).length() >= 0) {
                    break outer;
                }
            }
            fourthCase: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FOURTH.ordinal()] = EnumSwitchMapHolder3.switchIndices[3];
                } catch (NoSuchFieldError e) {
                    break fourthCase;
                }
                "".length();
                if ((87 ^ 83) <= 0) {
                    break outer;
                }
            }
            fifthCase: {
                try {
                    $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FIFTH.ordinal()] = EnumSwitchMapHolder3.switchIndices[4];
                } catch (NoSuchFieldError e) {
                    break fifthCase;
                }
                "".length();
                if (StringDecoder21.decodeString("", (byte) 6, 65).length() <= 0) {}
            }
        }
    }

    static void initSwitchIndices() {
        switchIndices = new int[5];
        switchIndices[0] = StringDecoder14.decodeOffset127("", (byte) 83, 67).length();
        switchIndices[1] = StringDecoder10.decodeOffset127Other("", (byte) 83, 67).length();
        switchIndices[2] = CharShiftCipher.unshiftTokens1212("", (byte) 83, 71).length();
        // 0 ^ 4 is 4.
        switchIndices[3] = 0 ^ 4;
        // 179 ^ 131 is 48 and 87 ^ 98 is 53, so the entry is 48 ^ 53, which is 5.
        switchIndices[4] = (179 ^ 131) ^ (87 ^ 98);
    }
}
