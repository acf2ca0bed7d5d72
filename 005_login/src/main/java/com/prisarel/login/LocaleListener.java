/*
 * Handles each received packet by wrapping the sending player and finding that player's session.
 * It then reads the client settings locale and, when `LocaleMessages` knows that locale, stores
 * the messages as the session's `LOCALE` attribute.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LocaleListener implements PacketListener {
    
    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Player2 player = plugin.getPlayerAdapter().wrap((Object) event.getPlayer());
        SessionService sessionService = plugin.getLoginContext().getSessionService();
        SessionManager sessionManager = sessionService.lookupSession(player);
        // Players without a session are skipped before the packet is parsed.
        if (sessionManager == null) {
            return;
        }
        WrapperCommonClientSettings clientSettings = new WrapperCommonClientSettings(event);
        LocaleMessages localeHolder = LocaleMessages.forLocale(clientSettings.getLocale());
        // A locale with no `LocaleMessages` leaves any earlier `LOCALE` attribute in place.
        if (localeHolder != null) {
            sessionManager.setAttribute(MessageKey.LOCALE, localeHolder);
        }
    }
}
