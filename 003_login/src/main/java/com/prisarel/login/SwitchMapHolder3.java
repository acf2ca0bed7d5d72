/*
 * Builds a table, once at class load, indexed by SelectionType ordinal, whose entries come from
 * the two static int fields.
 */
package com.prisarel.login;

// Maps the enum's ordinals to the case numbers of a switch over it
class SwitchMapHolder3 {
    private static int caseCValue = 32768 >>> 239 | 32768 << -239;
    static final int[] $SwitchMap$com$prisarel$login$SelectionType;
    /**
     * Both case fields are initialized before the static block below runs, because field
     * initializers and static blocks run in source order.
     */
    private static int caseDValue = Integer.reverse(1073741824);

    static {
        // The table is sized to every constant, so any constant not assigned below keeps entry 0.
        $SwitchMap$com$prisarel$login$SelectionType = new int[SelectionType.values().length];
        try {
            // Each entry has its own try, so a missing constant skips only its own entry.
            $SwitchMap$com$prisarel$login$SelectionType[SelectionType.PRIMARY.ordinal()] = caseCValue;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SelectionType[SelectionType.SECONDARY.ordinal()] = caseDValue;
        } catch (NoSuchFieldError e) {}
    }
}
