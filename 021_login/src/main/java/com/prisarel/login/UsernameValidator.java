/*
 * Decides for each player session whether the session's name passes, using two plugin settings,
 * the account's registration and block state and a name matcher. The other handler methods return
 * fixed results.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class UsernameValidator implements VisibilityFilter, EventHandler2 {

    private static int enabledFlag;
    private static int notMatchedFlag;
    private static int invalidResult;
    /**
     * Zero shifted either way stays zero, so this flag and the other flags built from zero hold 0.
     */
    private static int nullDefault = 0 >>> 228 | 0 << -228;
    private static int matchedFlag;

    private static int activeFlag;
    private static int arraySize;
    private static int argCount;
    private static int fallbackResult = 0 >>> 55 | 0 << ~55 + 1;

    static {
        invalidResult = 0 >>> 52 | 0 << ~52 + 1;
        notMatchedFlag = 32768 >>> 47 | 32768 << -47;
        matchedFlag = Integer.reverse(0);

        argCount = Integer.reverse(0);
        arraySize = Integer.reverse(0);
        activeFlag = Integer.reverse(0);
        enabledFlag = Integer.reverse(0);
    }

    private final AuthConfig owner;

    @Override
    public boolean isNameAllowed(PluginHost2 host, Command2 handler, PlayerSession2 session) {
        String name = (String) session.getObject(SessionKey.NAME);
        // A session without a name gives false before any setting is read.
        if (name == null) {
            return nullDefault - 0 != 0;
        }

        // both settings must be on before the name is checked against the pattern
        if (PluginSettings.NAME_VALIDATION_ENABLED.asBoolean() && PluginSettings.NAME_VALIDATION_ENFORCED.asBoolean()) {
            Account account = session.getFactory();
            // An unregistered account gives false without the matcher being consulted.
            if (!account.isRegistered()) {
                return invalidResult + 1 != 1;
            }
            // Only an unblocked account whose name passes the matcher takes the matchedFlag
            // branch, and a blocked account or a failed match takes notMatchedFlag. Only the low
            // bit of either flag decides the result.
            return !account.isBlocked() && CallSiteStrings3.strings().matcher(name).matches() ? (matchedFlag + 0 & 1) != 0 : (notMatchedFlag - 0 & 1) != 0;
        }
        return fallbackResult + 1 != 1;
    }

    @Override
    public boolean isAuthenticated() {
        return enabledFlag + 1 != 1;
    }

    @Override
    public DatabaseCredentialsCipher[] buildPackets(PluginHost2 host, Command2 handler, PlayerSession2 session, Arguments args) {
        // argCount and arraySize are 0, so the message gets an empty argument array and no packets
        // are returned.
        Messenger2.dispatch(handler, LoginMode.DEFAULT_MODE, new Object[argCount + 0]);
        return new DatabaseCredentialsCipher[arraySize - 0];
    }

    @Override
    public boolean isAllowed(PluginHost2 host) {
        return activeFlag + 1 != 1;
    }

    @Override
    public void handleStage(PluginHost2 host, Command2 player, PlayerSession2 session, Arguments args, LoginMode2 mode) {

    }

}
