/*
 * Decides whether a stored login session lets a player skip the password step, and records the
 * session after a session login. shouldBlock checks three config switches and the account state,
 * then asks SessionCacheManager whether the token and address pair is VALID. handleEvent writes
 * that same token and address pair as STORED and clears the pending login.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginEventHandler implements PasswordHandler {

    @Getter
    private final Context handler;

    @Override
    public boolean isActive() {
        // Returns false while cancelled keeps its initial value of 0.
        return cancelled != 0;
    }

    @Override
    public boolean handle(PluginHost event) {
        // Returns false while enabledFlag stays 0.
        return enabledFlag != 0;
    }

    @Override
    public boolean shouldBlock(PluginHost event, LoginUser player, SessionStore authUser) {
        // Each disabled switch, and an unregistered or restricted account, returns false, because
        // all those flags start at 0.
        if (!ConfigKey.SESSION_ENABLED.asBoolean()) {
            return initialFlag != 0;
        }

        if (!ConfigKey.SESSION_STORE_ENABLED.asBoolean()) {
            return denyFlag != 0;
        }

        if (!ConfigKey.SESSION_AUTO_LOGIN.asBoolean()) {
            return hideFlag != 0;
        }

        AccountRecord4 playerAccount = authUser.getSettings();
        if (!playerAccount.isRegistered() || playerAccount.isRestricted()) {
            return bypassFlag != 0;
        }

        // Only a VALID cache entry for this token and address gives true: defaultFlag is 1, so 1 &
        // 1 is nonzero. Any other result uses altFlag 0, which gives false.
        return SessionCacheManager.getLoginRecord(authUser.getLoginToken(), player.getAddress2()) == EventResult.VALID ? (defaultFlag & 1) != 0 : (altFlag & 1) != 0;
    }

    @Override
    public void handleEvent(PluginHost event, LoginUser player, SessionStore sessionObject, Messenger2 messageSource, LoginMode eventType) {
        // Records only session logins, and only when the marker carries SESSION_LOGIN.
        if (eventType != LoginMode.SESSION) {
            return;
        }

        if (!sessionObject.getSessionMarker().has(SessionFlags.SESSION_LOGIN)) {
            return;
        }

        SessionCacheManager.putLoginRecord(event, sessionObject.getLoginToken(), player.getAddress2(), EventResult.STORED);
        // Clears the pending-login entry once the record is stored.
        sessionObject.removeEntry(SessionKey.PENDING_LOGIN);

        // argCount is 0, so the message is built with an empty argument array.
        player.sendMessage(MessageFormatter.flagsDefault(MessageKey2.SESSION_RESTORED, player, new Object[argCount]));
    }

    @Override
    public StringDecryptor7[] createEventArray(PluginHost event, LoginUser player, SessionStore sessionObject, Messenger2 input) {
        MessageFormatter.sendMessage(player, MessageKey2.SESSION_INFO, new Object[argSize]);
        // With arrayLength 1 and arrayIndex 0, the array holds only SESSION, so SESSION is the one
        // mode resolved.
        LoginMode[] loginModeArray = new LoginMode[arrayLength];
        loginModeArray[arrayIndex] = LoginMode.SESSION;
        return StringDecryptor7.resolveAll(player, loginModeArray);
    }

    // Fixed results and array sizes used by the methods above
    private static int arrayIndex = 0;
    private static int arrayLength = 1;
    private static int hideFlag = 0;
    private static int defaultFlag = 1;
    private static int initialFlag = 0;
    private static int enabledFlag = 0;
    private static int bypassFlag = 0;
    private static int denyFlag = 0;
    private static int altFlag = 0;
    private static int argCount = 0;
    private static int cancelled = 0;
    private static int argSize = 0;
}
