/*
 * Fills lookup arrays indexed by the ordinals of LoginPhase and LoginMode, the form a switch over
 * those enums reads to pick a case number. The static block first loads LoginSwitchMaps.constants,
 * derives four case values from it with shifts and bit reversal, and then stores each value into
 * its enum's table. Each store sits in its own labelled block that catches NoSuchFieldError. A
 * missing enum constant therefore leaves its slot at zero and control moves to the next store,
 * instead of failing class loading.
 */
package com.prisarel.login;

class EnumSwitchTables {
    private static int[] switchKeys;
    private static int stateKey1;
    private static int stateKey2;
    static int[] decodeTableE;
    private static int stateKey3;
    static int[] decodeTableF;
    private static int stateKey4;

    static {
        LoginSwitchMaps.initConstants();
        // The right shift of constants[0] is ORed with a left shift whose count is computed from
        // the constants; Java uses only the low five bits of each shift count.
        LoginSwitchMaps.rotatedA = LoginSwitchMaps.constants[0] >>> LoginSwitchMaps.constants[1] | LoginSwitchMaps.constants[0] << (LoginSwitchMaps.constants[1] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
        LoginSwitchMaps.reversedB = Integer.reverse(LoginSwitchMaps.constants[3]);
        LoginSwitchMaps.rotatedC = LoginSwitchMaps.constants[4] >>> LoginSwitchMaps.constants[5] | LoginSwitchMaps.constants[4] << (LoginSwitchMaps.constants[5] ^ LoginSwitchMaps.constants[2]) + LoginSwitchMaps.constants[0];
        // x >>> n | x << -n rotates constants[6] right by constants[7], because a negative shift
        // count masks to 32 minus n.
        LoginSwitchMaps.rotatedD = LoginSwitchMaps.constants[6] >>> LoginSwitchMaps.constants[7] | LoginSwitchMaps.constants[6] << -LoginSwitchMaps.constants[7];
        // The array is sized by values().length, so every ordinal has a slot, and any slot not
        // assigned below stays zero.
        LoginSwitchMaps.$SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        mapping: {
            phaseFirst: {
                try {
                    LoginSwitchMaps.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.FIRST.ordinal()] = LoginSwitchMaps.rotatedA;
                } catch (NoSuchFieldError e) {
                    break phaseFirst;
                }
                "".length();
                // 0x21 ^ 0x75 is 0x54 and 0x36 ^ 0x67 is 0x51, so the test is 0x05 == 0, which is
                // false, and control goes on to the SECOND phase entry.
                if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
                    break mapping;
                }
            }
            phaseSecond: {
                try {
                    LoginSwitchMaps.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.SECOND.ordinal()] = LoginSwitchMaps.reversedB;
                } catch (NoSuchFieldError e) {
                    break phaseSecond;
                }
                "".length();
                if (StringDecoder7.C("\u053a\u053b", (byte) 119, 67).length()
                        >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
                    break mapping;
                }
            }
            // This line sits inside the mapping block, so the LoginMode table is created only if
            // neither earlier guard breaks out; otherwise the table stays null.
            LoginSwitchMaps.$SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
            modeFirst: {
                try {
                    LoginSwitchMaps.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.FIRST.ordinal()] = LoginSwitchMaps.rotatedC;
                } catch (NoSuchFieldError e) {
                    break modeFirst;
                }
                "".length();
                // 4 ^ 0x40 is 0x44 and ~(0x46 ^ 2) is ~0x44, so the left side is 0. The break
                // happens only when the decoded string's length is zero.
                if (((4 ^ 0x40) & ~(0x46 ^ 2))
                        == StringDecoder7.C("\u053a", (byte) 119, 67).length()) {
                    break mapping;
                }
            }
            modeSecond: {
                try {
                    LoginSwitchMaps.$SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECOND.ordinal()] = LoginSwitchMaps.rotatedD;
                } catch (NoSuchFieldError e) {
                    break modeSecond;
                }
                "".length();
                // The body is empty, so this block ends the mapping whatever the test gives.
                if (StringDecoder7.C("\u053a\u053b\u053c", (byte) 119, 67).length() == 0) {}
            }
        }
    }
}
