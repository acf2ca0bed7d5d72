package com.prisarel.login;

class EnumOrdinalMap {

    static final int[] $SwitchMap$com$prisarel$login$LoginMode;
    private static int[] constants;

    static {
        initConstants();
        $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        mapping:
        {
            premiumEntry:
            {
                try {
                    $SwitchMap$com$prisarel$login$LoginMode[LoginMode.PREMIUM.ordinal()] = EnumOrdinalMap.constants[0];
                } catch (NoSuchFieldError e) {
                    break premiumEntry;
                }
                "".length();
                if ("   ".length() != "   ".length()) {
                    break mapping;
                }
            }
            crackedEntry:
            {
                try {
                    $SwitchMap$com$prisarel$login$LoginMode[LoginMode.CRACKED.ordinal()] = EnumOrdinalMap.constants[1];
                } catch (NoSuchFieldError e) {
                    break crackedEntry;
                }
                "".length();
                if (-" ".length() > 0) {
                    break mapping;
                }
            }
            unverifiedEntry:
            {
                try {
                    $SwitchMap$com$prisarel$login$LoginMode[LoginMode.UNVERIFIED.ordinal()] = EnumOrdinalMap.constants[2];
                } catch (NoSuchFieldError e) {
                    break unverifiedEntry;
                }
                "".length();
            }
        }
    }

    private static void initConstants() {
        (constants = new int[3])[0] = " ".length();
        EnumOrdinalMap.constants[1] = "  ".length();
        EnumOrdinalMap.constants[2] = "   ".length();
    }


}
