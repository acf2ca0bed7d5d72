/*
 * Builds a lookup array indexed by LoginAction ordinal, holding the case numbers that a switch
 * over PRIMARY and SECONDARY reads. Its size follows the number of enum values at runtime, and any
 * entry that is not set stays 0.
 */
package com.prisarel.login;

class LoginActionSwitchMap {

    private static int[] switchConstants;

    static {
        ActionSwitchTable.initConstants();
        ActionSwitchTable.$SwitchMap$com$prisarel$login$LoginAction = new int[LoginAction.values().length];
        mapping: {
            firstCase: {
                try {
                    // A NoSuchFieldError means the running enum has no such constant; the entry
                    // then stays 0 and the second case is still filled.
                    ActionSwitchTable.$SwitchMap$com$prisarel$login$LoginAction[LoginAction.PRIMARY.ordinal()] = ActionSwitchTable.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -TextDecrypter.restore("\u04dc", (byte) 117, 71).length()))
                        < 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    // Same pattern for SECONDARY; a missing constant leaves its entry at 0.
                    ActionSwitchTable.$SwitchMap$com$prisarel$login$LoginAction[LoginAction.SECONDARY.ordinal()] = ActionSwitchTable.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18)) != (StringDecoder5.deobfuscate("\u03d5\u03d6\u03d7",
                        (byte) 117, 69).length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

    private static void initConstants() {
        // Sets the two case values from the lengths of decoded strings.
        ActionSwitchTable.caseValues = new int[2];
        ActionSwitchTable.caseValues[0] = TextUnscrambler.reveal("\u04dc",
                (byte) 15, 70).length();
        ActionSwitchTable.caseValues[1] = TextDeobfuscator.decode("\u009f\u00a0",
                (byte) 15, 65).length();
    }
}
