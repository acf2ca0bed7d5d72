/*
 * Builds a table indexed by SpawnType ordinal that maps each of the five listed constants to its
 * case number, for switches that branch on spawn type. Field initializers and the static block
 * fill the case numbers before the array entries read them. Ordinals that are not listed keep the
 * default 0.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;

// Case numbers used by switches over SpawnType.
class SpawnTypeIndex {
    private static int respawnCase;
    private static int registerCase;
    private static int loginCase;
    private static int joinCase = (32768 >>> 207 | 32768 << -207) & ~0;
    private static int firstJoinCase = 2048 >>> 10 | 2048 << -10;
    static final int[] $SwitchMap$com$prisarel$login$api$enums$SpawnType;

    static {
        loginCase = (805306368 >>> 188 | 805306368 << -188) & ~0;
        registerCase = (262144 >>> 240 | 262144 << -240) & ~0;
        respawnCase = Integer.reverse(-1610612736);
        $SwitchMap$com$prisarel$login$api$enums$SpawnType = new int[SpawnType.values().length];
        // Each entry has its own NoSuchFieldError catch, so if a constant is missing from the
        // SpawnType loaded at run time, only that entry is skipped and the rest still fill.
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.JOIN.ordinal()] = joinCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.FIRST_JOIN.ordinal()] = firstJoinCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.LOGIN.ordinal()] = loginCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.REGISTER.ordinal()] = registerCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.RESPAWN.ordinal()] = respawnCase;
        } catch (NoSuchFieldError e) {}
    }
}
