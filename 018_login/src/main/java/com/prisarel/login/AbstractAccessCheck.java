/*
 * Implements a connection handler whose kind, account store and message set are fixed at
 * construction. getActions sends the message set to the remote session with an empty argument
 * array, then builds an action-type array with DEFAULT in one slot and resolves it against that
 * session. canHandle combines the store's enabled, active, session-key and restriction checks.
 */
package com.prisarel.login;

abstract class AbstractAccessCheck implements ConnectionHandler {

    private final AuthType settings;
    private final AccountStore sessionState;
    private final Messages permissions;

    private static int argCount = 0 >>> 160 | 0 << ~160 + 1;
    private static int typeCount = Integer.reverse(Integer.MIN_VALUE);
    private static int actionIndex = Integer.reverse(0);

    private static int allowedResult = 65536 >>> 80 | 65536 << -80;
    private static int deniedResult = 0 >>> 50 | 0 << ~50 + 1;

    AbstractAccessCheck(AuthType settings, AccountStore sessionState, Messages permissions) {
        this.settings = settings;
        this.sessionState = sessionState;
        this.permissions = permissions;
    }

    @Override
    public StringDecryptor4[] getActions(AuthPlugin authPlugin, RemoteSession remoteSession,
                                         AttributeHolder sessionHolder) {
        MessageSender.send(remoteSession, permissions, new Object[argCount]);
        ActionType[] actionTypes = new ActionType[typeCount];
        actionTypes[actionIndex] = ActionType.DEFAULT;
        return StringDecryptor4.resolveAll(remoteSession, actionTypes);
    }

    @Override
    public AuthType getType() {
        return settings;
    }

    @Override
    public boolean canHandle(AuthPlugin plugin, RemoteSession remoteSession, AttributeHolder sessionHolder) {
        String sessionKey = sessionState.getSessionKey();
        // A null session key skips the key match, so any session passes that test; the returned
        // boolean comes from the low bit of allowedResult or deniedResult, so editing those
        // statics changes what canHandle reports.
        return sessionState.isEnabled(plugin) && sessionState.isActive()
                && (sessionKey == null || remoteSession.matchesKey(sessionKey))
                && sessionState.getRestriction(sessionHolder.getSettings()) == null
                ? (allowedResult & 1) != 0 : (deniedResult & 1) != 0;
    }
}
