/*
 * Builds, once at class load, an int array that maps AuthState ordinals to two case numbers and
 * stores it in AuthStateMapper. The key array is filled first, and stateA and stateB are derived
 * from it. They are then written at the SECONDARY and TERTIARY ordinals, and every other ordinal
 * keeps the default zero.
 */
package com.prisarel.login;

class HashConstants5 {

    static int[] table;

    private static int[] switchKeys;
    private static int maskC;
    private static int maskD;

    static {
        AuthStateMapper.initSwitchKeys();
        // Rotates switchKeys[0] right by switchKeys[1] bits, because a negative left-shift
        // distance wraps within the low five bits.
        AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
        // Reverses the bits of switchKeys[2]: bit 0 moves to bit 31, bit 1 to bit 30, and so on.
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
        // Maps AuthState ordinals to the case numbers computed above
        AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        mapping: {
            firstCase: {
                // If the enum constant is missing at run time, the error is caught and only this
                // entry is skipped.
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.SECONDARY.ordinal()] = AuthStateMapper.stateA;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.TERTIARY.ordinal()] = AuthStateMapper.stateB;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.A("\u0193", (byte) 122, 65).length())) != 0) {
                }
            }
        }
    }

    private static void initKeys() {
        // Three entries: the first two feed stateA, and the third feeds stateB.
        AuthStateMapper.switchKeys = new int[3];
        AuthStateMapper.switchKeys[0] = 1 + 143 - -45 + 12 ^ 28 + 7 - -79 + 23;
        AuthStateMapper.switchKeys[1] = (0x63 ^ 0x49) + (0xb9 ^ 0x99) - (0x5c ^ 0x56) + (0x4d ^ 0x2b);
        AuthStateMapper.switchKeys[2] = -(~0x1410 & 0x7D3F) & (~0x90 & 0x400069BE);
    }
}
