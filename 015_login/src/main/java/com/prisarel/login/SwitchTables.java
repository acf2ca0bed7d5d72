/*
 * Builds the AuthState lookup table that a switch over that enum reads. After
 * AuthStateMapper.initSwitchKeys loads the keys, stateA and stateB are derived and written at the
 * SECOND and THIRD ordinals. Each write catches NoSuchFieldError and moves on to the next entry.
 * Ordinals not written here stay zero.
 */
package com.prisarel.login;

class SwitchTables {
    private static int[] switchKeys;
    private static int stateA;
    private static int stateB;
    static int[] decodeTable;

    static {
        AuthStateMapper.initSwitchKeys();
        // This rotates switchKeys[0] right by switchKeys[1]; the negative left-shift count becomes
        // 32 minus that count after masking.
        AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
        AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        mapping: {
            secondEntry: {
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.SECOND.ordinal()] = AuthStateMapper.stateA;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                // 0x42 ^ 0x1a and 0x77 ^ 0x2f both give 0x58, so the AND with its complement is 0,
                // and control always goes on to the THIRD entry.
                if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
                    break mapping;
                }
            }
            thirdEntry: {
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.THIRD.ordinal()] = AuthStateMapper.stateB;
                } catch (NoSuchFieldError e) {
                    break thirdEntry;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.C("\u03f6", (byte) 11, 67).length())) != 0) {}
            }
        }
    }
}
