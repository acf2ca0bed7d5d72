package com.prisarel.login;

class EnumOrdinalMap2
{
    private static int secondaryCase;
    static final int[] $SwitchMap$com$prisarel$login$LoginStage;
    private static int primaryCase = 33554432 >>> 217 | 33554432 << ~217 + 1;
    private static int tertiaryCase;
    
    static {
        secondaryCase = Integer.reverse(1073741824);
        tertiaryCase = 768 >>> 72 | 768 << ~72 + 1;
        $SwitchMap$com$prisarel$login$LoginStage = new int[LoginStage.values().length];
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.PRIMARY.ordinal()] = primaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.SECONDARY.ordinal()] = secondaryCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginStage[LoginStage.TERTIARY.ordinal()] = tertiaryCase;
        } catch (NoSuchFieldError e) {}
    }
}
