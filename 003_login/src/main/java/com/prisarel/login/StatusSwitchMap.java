/*
 * Builds, when the class loads, an array indexed by Status ordinal that gives the case number a
 * switch over Status uses; ordinals left unassigned keep zero.
 */
package com.prisarel.login;

/**
 * Switch table mapping {@link Status} constants to case numbers.
 */
class StatusSwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$Status;
    private static final int clientSwitchStatusEnumId = Integer.reverse(Integer.MIN_VALUE);
    private static final int multiAccountStatusEnumId = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$Status = new int[Status.values().length];
        // If a constant is absent at run time, it is skipped and its slot stays zero.
        try {
            $SwitchMap$com$prisarel$login$Status[Status.CLIENT_SWITCH.ordinal()] = clientSwitchStatusEnumId;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Status[Status.MULTI_ACCOUNT.ordinal()] = multiAccountStatusEnumId;
        } catch (NoSuchFieldError e) {}
    }
}
