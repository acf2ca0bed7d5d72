/*
 * Fills AuthStateMapper's ordinal-indexed table for AuthState while this class initializes. It
 * first derives stateA and stateB from the switch keys, then stores them at the ordinals of
 * PRIMARY and SECONDARY, so a lookup by one of those ordinals returns the matching value.
 */
package com.prisarel.login;

class CipherKeyHolder {
    private static int[] keyWords;
    static int[] keyBuffer;
    private static int keyMask;

    static {
        // This has to run first because the next two lines read switchKeys.
        AuthStateMapper.initSwitchKeys();
        // Rotates switchKeys[0] right by switchKeys[1]; the left shift by the negated count brings
        // the wrapped bits back in, so a count of 2 pairs with a left shift of 30.
        AuthStateMapper.stateA = (AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1]) | (AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1]);
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
        // There is one slot per AuthState constant, and a slot that is never stored stays 0.
        AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        // an entry is skipped when its enum constant is missing at runtime
        outer: {
            primaryEntry: {
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.PRIMARY.ordinal()] = AuthStateMapper.stateA;
                } catch (NoSuchFieldError e) {
                    break primaryEntry;
                }
                "".length();
                if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
                    break outer;
                }
            }
            secondaryEntry: {
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.SECONDARY.ordinal()] = AuthStateMapper.stateB;
                } catch (NoSuchFieldError e) {
                    break secondaryEntry;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.B("\u017d", (byte) 111, 66).length())) != 0) {
                }
            }
        }
    }
}
