/*
 * Builds switchMap, indexed by SwitchedState ordinal, from the case numbers in switchValues, which
 * must be filled first. Slots that are never assigned stay 0.
 */
package com.prisarel.login;

class SwitchMapHolder9 {

    private static int[] switchValues;
    static int[] switchMap;

    // maps the enum constants to their switch case numbers
    static {
        initSwitchValues();
        // Sized by values().length, so every ordinal has a slot.
        switchMap = new int[SwitchedState.values().length];
        outer: {
            first: {
                try {
                    switchMap[SwitchedState.FIRST_CASE.ordinal()] = switchValues[0];
                } catch (NoSuchFieldError ignored) {
                    break first;
                }
                "".length();
                if (ByteStringDecoder.decryptShift949Copy("\u03d5", (byte) 96, 69).length() == 0) {
                    // When the decoded string is empty, the whole block ends here and SECOND_CASE
                    // keeps 0.
                    break outer;
                }
            }
            second: {
                try {
                    switchMap[SwitchedState.SECOND_CASE.ordinal()] = switchValues[1];
                } catch (NoSuchFieldError ignored) {
                    break second;
                }
                "".length();
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f))
                        == ConstantStringDecoderB.unshiftAndRebuild("\u04dc", (byte) 96, 71).length()) {}
            }
        }
    }

    private static void initSwitchValues() {
        switchValues = new int[2];
        switchValues[0] = ConstantProbeB.decodeChars("\u03d5",
                (byte) 36, 68).length();
        switchValues[1] = SwitchStringDecoder.decode("\u04dc\u04dd",
                (byte) 36, 71).length();
    }

}
