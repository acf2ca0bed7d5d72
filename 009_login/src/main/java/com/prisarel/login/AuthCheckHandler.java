/*
 * Finds logins whose input name should be refused, and on handling sends the access-denied message
 * and returns no results. A login matches only when an input value is present, both plugin options
 * are enabled, the account is loaded, and the account is flagged or the name fails the pattern.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthCheckHandler implements PlayerLoginMarker, AuthenticationFilter {

    @Getter
    private final PluginHost2 host;

    @Override
    public boolean isActive() {
        // Always false, whatever the state.
        return false;
    }

    @Override
    public boolean isSupported(PluginContext pluginContext) {
        return false;
    }

    @Override
    public StringDecryptor3[] handle(PluginContext pluginContext, PlayerSession6 session, ChannelName connection, CallSiteRecorderHandle channel) {
        // Returns an empty array, not null, so callers get zero results.
        MessageSender.send(session, Messages.ACCESS_DENIED);
        return new StringDecryptor3[0];
    }

    /**
     * Does nothing after handling.
     */
    @Override
    public void postHandle(PluginContext pluginContext, PlayerSession6 playerSession, ChannelName channelName, CallSiteRecorderHandle callSite, ModeEnum mode) {
    }

    @Override
    public boolean canHandle(PluginContext pluginContext, PlayerSession6 session, ChannelName player) {
        String nickname = (String) player.getValue(SettingKey.INPUT);
        // With no input value there is no name to test.
        if (nickname == null) {
            return false;
        } else if (PluginSettings.PRIMARY_OPTION.isEnabled() && PluginSettings.SECONDARY_OPTION.isEnabled()) {
            AccountRecord2 account = player.getAccount();
            // An account that is not yet loaded never matches.
            if (!account.isLoaded()) {
                return false;
            }
            // Only an unflagged account whose name matches the pattern is left alone
            if (!account.isFlagged() && AuthSettings.getPattern().matcher(nickname).matches()) {
                return false;
            }
            return true;
        } else {
            return false;
        }

    }

}
