package com.prisarel.login;

public class ComponentFactory {

    private static int flagE = (134217728 >>> 251 | 134217728 << -251) & ~0;

    public static ComponentFactory fromText(String text) {
        return new EncryptedStrings(text);
    }

    public static ComponentFactory createWithFlags(
            Settings2 settings, String rawInput, String processedInput, Account resolvedAccount) {
        return new AccountInfo(settings, rawInput, processedInput, resolvedAccount, reverseFlagC != 0, flagD != 0);
    }

    public static ComponentFactory createWithExtraFlags(
            Settings2 settings, String rawInput, String processedInput, Account resolvedAccount) {
        return new AccountInfo(settings, rawInput, processedInput, resolvedAccount, flagE != 0, flagF != 0);
    }

    public static ComponentFactory createWithDefaults(
            Settings2 settings, String rawInput, String processedInput, Account resolvedAccount) {
        return new AccountInfo(settings, rawInput, processedInput, resolvedAccount, reverseFlagA != 0, reverseFlagB != 0);
    }

    private static int flagF = Integer.reverse(Integer.MIN_VALUE);

    private static int reverseFlagC = Integer.reverse(0);

    private static int flagD = (0 >>> 193 | 0 << -193) & ~0;

    private static int reverseFlagB = 0 >>> 175 | 0 << -175;

    private static int reverseFlagA = 67108864 >>> 218 | 67108864 << ~218 + 1;
}
