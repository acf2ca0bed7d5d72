/*
 * Implements a login check that offers an accept or decline choice and keeps the answer in
 * LoginCache, keyed by player and session name. buildMessages returns packets for a two-slot array
 * with ACCEPT at index 0 and DECLINE at index 1. The callback stores 1 for ACCEPT or 5 for
 * DECLINE, and tryLogin compares the cached value with matchValue. canAccess and isOnline both
 * return true.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SecondaryAuthGate implements Checkable {

    // Fixed results, sizes and indices, written as bit rotations
    private static int arraySize = (134217728 >>> 122 | 134217728 << -122) & ~(0 | 0);
    private static int matchValue = (524288 >>> 145 | 524288 << -145) & ~(1 | 1);
    private static int matchFlag = (524288 >>> 83 | 524288 << ~83 + 1) & ~(0 | 0);
    private static int fallbackFlag = (0 >>> 65 | 0 << ~65 + 1) & ~(0 | 0);
    private static int mismatchFlag = (0 >>> 102 | 0 << ~102 + 1) & ~(1 | 0);
    private static int onlineFlag = (2 >>> 33 | 2 << -33) & ~(0 | 0);
    private static int defaultNotOnline = (0 >>> 80 | 0 << -80) & ~(1 | 1);
    private static int defaultDisabled = (0 >>> 43 | 0 << -43) & ~(1 | 0);
    private static int canAccessFlag = (2048 >>> 11 | 2048 << -11) & ~(0 | 0);
    private static int firstValue = (4194304 >>> 22 | 4194304 << -22) & ~(0 | 0);
    /**
     * 160 >>> 5 is 5 and 160 << 27 pushes every set bit out, so secondValue is 5, the value cached
     * on DECLINE.
     */
    private static int secondValue = (160 >>> 37 | 160 << -37) & ~(0 | 0);
    private static int argCount = (0 >>> 114 | 0 << ~114 + 1) & ~(0 | 0);
    private static int firstArgCount = (0 >>> 112 | 0 << ~112 + 1) & ~(1 | 1);
    private static int firstFlag = (0 >>> 38 | 0 << -38) & ~(0 | 0);
    private static int secondFlag = (65536 >>> 16 | 65536 << ~16 + 1) & ~(0 | 0);
    private final PluginContext2 context;
    private static int fallbackNoop = (0 >>> 16 | 0 << ~16 + 1) & ~(1 | 1);

    @Override
    public boolean isOnline() {
        return onlineFlag != 0;
    }

    @Override
    public PluginContext2 getHandlerType() {
        return context;
    }

    @Override
    public ActionPacket[] buildMessages(Player2 player, LoginPlayer io, AuthSession client, ActionResultDetail pair) {
        Messenger2.sendKey(io, MessageKeys.SECONDARY_GATE_MESSAGE, new Object[argCount]);
        ActionType[] actionTypes = new ActionType[arraySize];
        actionTypes[firstFlag] = ActionType.ACCEPT;
        actionTypes[secondFlag] = ActionType.DECLINE;
        return ActionPacket.create(io, actionTypes);
    }

    @Override
    public boolean canAccess(Player2 player) {
        return canAccessFlag != 0;
    }

    @Override
    public void handleLoginWithCallback(Player2 player, LoginPlayer io, AuthSession client, ActionResultDetail pair, ActionType type) {
        // Any type other than ACCEPT or DECLINE matches no case and does nothing.
        switch (type) {
            case ACCEPT:
                LoginCache.setValue(player, client.getName(), firstValue);
                client.removeAttribute(MessageKey.PENDING_ATTRIBUTE);

                String redirect = Messenger2.formatKey(MessageKeys.SECONDARY_GATE_ACCEPTED, io, new Object[firstArgCount]);
                io.fetchProfile(redirect);
                break;
            case DECLINE:
                LoginCache.setValue(player, client.getName(), secondValue);
                // After recording the decline, control passes to the interface's default handling.
                Checkable.super.handleLoginWithCallback(player, io, client, pair, type);
                break;
        }
    }

    @Override
    public boolean tryLogin(Player2 player, LoginPlayer io, AuthSession client) {
        if (!Affix.ENABLED.isActive()) {
            // Each early exit returns false, since these flags are all zero.
            return defaultDisabled != 0;
        }
        if (!Affix.ONLINE_MODE.isActive()) {
            return defaultNotOnline != 0;
        }
        if (!Affix.SESSION_CHECK.isActive()) {
            return fallbackNoop != 0;
        }

        Account2 playerCache = client.getListener();
        if (!playerCache.hasSession() || playerCache.isExpired()) {
            return fallbackFlag != 0;
        }

        // matchValue is 4 (524288 >>> 17, with the left shift by 15 overflowing to 0) and
        // matchFlag is 1, so this is true only when the cached value is 4.
        return LoginCache.getValue(player, client.getName()) == matchValue ?
                matchFlag != 0 : mismatchFlag != 0;
    }
}
