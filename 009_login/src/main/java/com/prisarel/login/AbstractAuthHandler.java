/*
 * Checks whether a player can be handled and, if so, sends the stored message and returns a result
 * in the default mode. The check needs the settings enabled for the context and available, an
 * allowed email when one is set, and no record for the session's account.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
abstract class AbstractAuthHandler implements ComponentSender {

    @Getter private final PluginHost2 host;
    private final AuthPlayer2 settings;
    private final Messages messageSender;

    @Override
    public boolean canHandle(PluginContext context, PlayerSession6 player, ChannelName session) {
        String email = settings.getEmail();
        // A null email skips the email check instead of failing it.
        return settings.isEnabledFor(context) && settings.isAvailable()
                && (email == null || player.isAllowed(email))
                && settings.find(session.getAccount()) == null;
    }

    @Override
    public StringDecryptor3[] handle(PluginContext context, PlayerSession6 player, ChannelName session, CallSiteRecorderHandle callSite) {
        MessageSender.send(player, messageSender);
        return StringDecryptor3.create(player, ModeEnum.DEFAULT);
    }
}
