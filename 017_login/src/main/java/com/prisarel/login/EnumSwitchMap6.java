/*
 * Builds a switch-map array indexed by ActionBar ordinals, giving RESPONSE and START the values
 * stored in ActionBarMapping.ordinalTable. Each entry is set in its own try block, so an ActionBar
 * constant that is absent at runtime is skipped instead of stopping class loading.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ActionBarMapping;

class EnumSwitchMap6 {

    private static int[] unusedMap;
    static int[] switchMap;

    static {
        ActionBarMapping.initOrdinals();
        // The array is sized to the ActionBar constants present at runtime, so ordinal indexing
        // cannot go out of bounds.
        ActionBarMapping.$SwitchMap$com$prisarel$login$ActionBar = new int[ActionBar.values().length];
        try {
            ActionBarMapping.$SwitchMap$com$prisarel$login$ActionBar[ActionBar.RESPONSE.ordinal()] = ActionBarMapping.ordinalTable[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ActionBarMapping.$SwitchMap$com$prisarel$login$ActionBar[ActionBar.START.ordinal()] = ActionBarMapping.ordinalTable[1];
        } catch (NoSuchFieldError ignored) {
        }
    }

    private static void initTable() {
        ActionBarMapping.ordinalTable = new int[2];
        ActionBarMapping.ordinalTable[0] = ShiftDecoder.decodeWithOffset("", (byte) 86, 70).length();
        ActionBarMapping.ordinalTable[1] = StringUnshifter.unshiftBack127("", (byte) 86, 65).length();
    }

}
