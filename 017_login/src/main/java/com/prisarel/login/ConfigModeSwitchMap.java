/*
 * Builds the AuthState switch table. After EnumSwitchMap.initLengths runs, PENDING and
 * AUTHENTICATED are mapped by ordinal to values from EnumSwitchMap.decodedLengths.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.EnumSwitchMap;

class ConfigModeSwitchMap {

    static int[] modeCodes;
    private static int[] cachedModes;

    // Fills the AuthState switch table held by EnumSwitchMap
    static {
        // This call must come before the reads below, because every table entry is copied from
        // EnumSwitchMap.decodedLengths.
        EnumSwitchMap.initLengths();
        EnumSwitchMap.authStateSwitchMap = new int[AuthState.values().length];
        try {
            // A NoSuchFieldError from a missing constant leaves that entry at 0 instead of failing
            // class loading.
            EnumSwitchMap.authStateSwitchMap[AuthState.PENDING.ordinal()] = EnumSwitchMap.decodedLengths[0];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            EnumSwitchMap.authStateSwitchMap[AuthState.AUTHENTICATED.ordinal()] = EnumSwitchMap.decodedLengths[1];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }

    /**
     * Writes two decoded-string lengths into EnumSwitchMap.decodedLengths, which are the slots the
     * static block copies from.
     */
    private static void initModeCodes() {
        EnumSwitchMap.decodedLengths = new int[2];
        EnumSwitchMap.decodedLengths[0] = StringDecoder22.decodeWide("\u04dc", (byte)39, 71).length();
        EnumSwitchMap.decodedLengths[1] = FallbackStringDecoder.decodeOffsetXLAlt("\u04dc\u04dd", (byte)39, 71).length();
    }
}
