/*
 * Builds an ordinal-indexed table in SwitchMapHolder12 that gives ProtectionMode.PRIMARY the case
 * number firstFlag and SECONDARY the case number secondFlag, so a switch on the enum can use small
 * integers. codes must be filled first, because secondFlag is derived from codes[0].
 */
package com.prisarel.login;

class ProtectionModeKeys {

    private static int one;
    static int[] buffer;
    private static int[] codes;
    private static int keyTwo;

    static {
        SwitchMapHolder12.initCodes();
        SwitchMapHolder12.firstFlag = Integer.reverse(Integer.MIN_VALUE ); // 1
        SwitchMapHolder12.secondFlag = Integer.reverse(SwitchMapHolder12.codes[0]); // 2
        // Sized by values().length so every constant's ordinal has a slot; slots never assigned
        // stay 0.
        SwitchMapHolder12.$SwitchMap$com$prisarel$login$ProtectionMode = new int[ProtectionMode.values().length];
        // each entry is skipped when the enum constant is missing at runtime
        mapping: {
            primaryCase: {
                try {
                    SwitchMapHolder12.$SwitchMap$com$prisarel$login$ProtectionMode[ProtectionMode.PRIMARY.ordinal()] = SwitchMapHolder12.firstFlag;
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                // When this length check holds, mapping stops here and the SECONDARY slot keeps 0.
                if (-StringDecoder7.A("\u0171\u0172", (byte) 105, 65).length() >= 0) {
                    break mapping;
                }
            }
            secondaryCase: {
                try {
                    SwitchMapHolder12.$SwitchMap$com$prisarel$login$ProtectionMode[ProtectionMode.SECONDARY.ordinal()] = SwitchMapHolder12.secondFlag;
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
            }
        }
    }

    private static void initCodes() {
        SwitchMapHolder12.codes = new int[1];
        // The static block bit-reverses this value to get secondFlag.
        SwitchMapHolder12.codes[0] = -(~0x4a11 & 0x5f9d) & (~0x870 & 0x40001dfb);
    }
}
