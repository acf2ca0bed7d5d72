package com.prisarel.login;

class LoginSwitchMap {
    private static int[] indices;
    static final int[] $SwitchMap$com$prisarel$login$LoginMode;

    static {
        LoginSwitchMap.initValues();
        $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        mapping: {
            primary: {
                try {
                    $SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = LoginSwitchMap.indices[0];
                } catch (NoSuchFieldError e) {
                    break primary;
                }
                "".length();
                if ("   ".length() <= ((0x15 ^ 0x38 ^ (0x2e ^ 0x45)) & (85 + 38 - 95 + 101 ^ 178 + 176 - 170 + 15 ^ -" ".length()))) {
                    break mapping;
                }
            }
            try {
                $SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = LoginSwitchMap.indices[1];
            } catch (NoSuchFieldError e) {
                // constant missing at runtime, left unmapped
            }
        }
    }
    
    private static void initValues() {
        LoginSwitchMap.indices = new int[2];
        LoginSwitchMap.indices[0] = " ".length();
        LoginSwitchMap.indices[1] = "  ".length();
    }
}
