/*
 * Maps each ServerType ordinal to a fixed case number, SPIGOT 1 through LIMBO 4, letting a switch
 * find its case by ordinal.
 */
package com.prisarel.login;

class ServerTypeSwitchMap {

    static final int[] $SwitchMap$com$prisarel$login$ServerType;

    static {
        // Sized from values() so every ordinal has a slot, and any unset slot defaults to 0.
        $SwitchMap$com$prisarel$login$ServerType = new int[ServerType.values().length];
        // Each assignment is guarded on its own, so one absent constant does not stop the rest
        // being set.
        try {
            $SwitchMap$com$prisarel$login$ServerType[ServerType.SPIGOT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ServerType[ServerType.VELOCITY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ServerType[ServerType.BUNGEE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ServerType[ServerType.LIMBO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
