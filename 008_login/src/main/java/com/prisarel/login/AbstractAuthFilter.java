/*
 * Base for auth results that keeps a session host, a settings object and an event handle.
 * isAllowed passes only when the settings apply to the account, are enabled, need no permission or
 * one the server API grants, and hold no entry for the connection's provider. resolveTypes sends
 * the handle with no arguments and wraps a one-slot LoginState.DEFAULT array.
 */
package com.prisarel.login;

abstract class AbstractAuthFilter
implements AuthResult {
    private static int arraySize;
    /**
     * Shift counts wrap mod 32, so 16 >>> 100 is 16 >>> 4 = 1 and 16 << -100 is 16 << 28, which
     * overflows to 0; the value is 1.
     */
    private static int flagMask = 16 >>> 100 | 16 << -100;
    private static int falseValue = 0 >>> 130 | 0 << -130;
    private static int extraArgCount = Integer.reverse(0);
    private static int zeroIndex;
    private final AuthMode3 settings;
    private final AuthState2 sessionHost;
    private final EventTypes handle;

    AbstractAuthFilter(AuthState2 authState2, AuthMode3 authMode3, EventTypes eventTypes) {
        this.sessionHost = authState2;
        this.settings = authMode3;
        this.handle = eventTypes;
    }

    @Override
    public AuthState2 getSessionHost() {
        return this.sessionHost;
    }

    @Override
    public boolean isAllowed(DatabaseConnection accountManager, ServerApi serverApi, ConnectionContext connectionContext) {
        String string = this.settings.getPermission();
        // Yields the low bit of flagMask (1, true) or of falseValue (0, false).
        return this.settings.appliesTo(accountManager) && this.settings.isEnabled() && (string == null || serverApi.hasPermission(string)) && this.settings.findEntry(connectionContext.requireProvider()) == null ? (flagMask & 1) != 0 : (falseValue & 1) != 0;
    }

    @Override
    public StringCrypt[] resolveTypes(DatabaseConnection accountManager, ServerApi serverApi, ConnectionContext connectionContext) {
        Object[] objectArray = new Object[extraArgCount];
        Messages.send(serverApi, this.handle, objectArray);
        LoginState[] loginStateArray = new LoginState[arraySize];
        loginStateArray[zeroIndex] = LoginState.DEFAULT;
        return StringCrypt.create(serverApi, loginStateArray);
    }

    static {
        // Evaluates to 1 by the same wrap, so with zeroIndex 0 the array holds exactly one state.
        arraySize = (268435456 >>> 252 | 268435456 << ~252 + 1) & ~0;
        zeroIndex = 0 >>> 130 | 0 << ~130 + 1;
    }
}
