package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;

/**
 * Maps each SpawnType ordinal to a fixed case number from 1 to 5, so switches keep working if the
 * enum's order changes.
 */
class SpawnTypeSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$api$enums$SpawnType;

    static {
        // Each entry is guarded on its own: a missing constant leaves its slot 0, matching no
        // case, and the rest still fill.
        $SwitchMap$com$prisarel$login$api$enums$SpawnType = new int[SpawnType.values().length];
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.JOIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.FIRST_JOIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.LOGIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.REGISTER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$api$enums$SpawnType[SpawnType.RESPAWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
