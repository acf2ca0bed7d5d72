/*
 * Implements a login check that reads a premium attribute from the session and tests it against
 * settings, account state and a pattern. Every static flag and size here evaluates to zero except
 * matchFlag, which is one. So canAccess and isOnline return false, buildMessages sends a message
 * with no arguments and returns an empty array, and the login callback does nothing.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AuthGate implements Checkable, Lifecycle {

    // Fixed results and sizes, written as bit rotations
    private static int nullKeyFlag = (0 >>> 15 | 0 << ~15 + 1) & ~(1 | 1);
    private static int unloadedFlag = (0 >>> 29 | 0 << -29) & ~(1 | 1);
    private static int mismatchFlag = (0 >>> 63 | 0 << -63) & ~(1 | 0);
    /**
     * Shifts use only the low five bits of their distance: 131072 >>> 17 is 1 and 131072 << 15
     * overflows to 0, so matchFlag is 1.
     */
    private static int matchFlag = (131072 >>> 113 | 131072 << ~113 + 1) & ~(0 | 0);
    private static int argCount = (0 >>> 121 | 0 << ~121 + 1) & ~(0 | 1);
    private static int fallbackFlag = (0 >>> 125 | 0 << ~125 + 1) & ~(1 | 0);
    private final PluginContext2 context;
    private static int enabledFlag = (0 >>> 22 | 0 << -22) & ~(0 | 0);
    private static int handlerCount = (0 >>> 210 | 0 << -210) & ~(1 | 1);
    private static int onlineFlag = (0 >>> 26 | 0 << -26) & ~(1 | 1);

    @Override
    public void handleLoginWithCallback(Player2 player, LoginPlayer io, AuthSession client, ActionResultDetail pair, ActionType type) {
    }

    @Override
    public PluginContext2 getHandlerType() {
        return context;
    }

    @Override
    public boolean canAccess(Player2 player) {
        return enabledFlag != 0;
    }

    @Override
    public ActionPacket[] buildMessages(Player2 player, LoginPlayer io, AuthSession client, ActionResultDetail pair) {
        Messenger2.sendKey(io, MessageKeys.AUTH_GATE_MESSAGE, new Object[argCount]);
        return new ActionPacket[handlerCount];
    }

    @Override
    public boolean tryLogin(Player2 player, LoginPlayer io, AuthSession client) {
        String clientPremium = (String) client.getAttributeRaw(MessageKey.PREMIUM_ATTRIBUTE);
        if (clientPremium == null) {
            return nullKeyFlag != 0;
        }

        if (!Settings.AUTH_GATE_ENABLED.isActive() || !Settings.AUTH_GATE_PATTERN_ENABLED.isActive()) {
            return fallbackFlag != 0;
        }

        Account2 playerCache = client.getListener();
        if (!playerCache.isReady()) {
            return unloadedFlag != 0;
        }

        // Returns false when the account is unlocked and the pattern matches, and true otherwise,
        // since matchFlag is the only nonzero flag.
        return !playerCache.isLocked() && CallSiteStrings.getMatchPattern().matcher(clientPremium).matches()
                ? mismatchFlag != 0 : matchFlag != 0;
    }

    @Override
    public boolean isOnline() {
        return onlineFlag != 0;
    }
}
