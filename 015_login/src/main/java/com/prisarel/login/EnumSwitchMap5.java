package com.prisarel.login;

class EnumSwitchMap5 {

    private static int[] mapKeys;

    private static int mapValueA;
    private static int mapValueB;

    static {
        // initSwitchKeys must run before switchKeys is read for stateA and stateB.
        AuthStateMapper.initSwitchKeys();
        // Right rotation of switchKeys[0] by switchKeys[1]. Shift counts use only their low five
        // bits.
        AuthStateMapper.stateA = AuthStateMapper.switchKeys[0] >>> AuthStateMapper.switchKeys[1] | AuthStateMapper.switchKeys[0] << -AuthStateMapper.switchKeys[1];
        AuthStateMapper.stateB = Integer.reverse(AuthStateMapper.switchKeys[2]);
        // Indexed by ordinal and sized from the enum at runtime, so every constant present then
        // fits. Entries never assigned stay 0.
        AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        mapping:
        {
            firstEntry:
            {
                try {
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.PRIMARY.ordinal()] = AuthStateMapper.stateA;
                } catch (NoSuchFieldError e) {
                    // the constant may be missing at runtime
                    break firstEntry;
                }
                "".length();
                if (((0x42 ^ 0x1a) & ~(0x77 ^ 0x2f)) != 0) {
                    break mapping;
                }
            }
            secondEntry:
            {
                try {
                    // Handled like the first entry. A missing SECONDARY only skips its own slot.
                    AuthStateMapper.$SwitchMap$com$prisarel$login$AuthState[AuthState.SECONDARY.ordinal()] = AuthStateMapper.stateB;
                } catch (NoSuchFieldError e) {
                    break secondEntry;
                }
                "".length();
                if (((70 + 139 - 51 + 29 ^ 33 + 10 - -87 + 3) & (28 + 23 - 0 + 121 ^ 24 + 93 - 13 + 42
                        ^ -StringDecoder7.D("\u03ea", (byte) 7, 68).length())) != 0) {/* empty */}
            }
        }
    }
}
