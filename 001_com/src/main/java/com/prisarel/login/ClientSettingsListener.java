/*
 * Records the locale that a player reports in a client-settings packet in that player's login
 * session, and does nothing for players who have no session.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ClientSettingsListener implements PacketListener {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Packets with no player object are dropped before any user or session lookup.
        Object player = event.getPlayer();
        if (player == null) {
            return;
        }

        LoginUser player2 = this.plugin.getUserProvider().getUser(player);
        ChannelIdentifier2 playerLoginSession = this.plugin.getPlatform().getSessionManager().getSession(player2);

        // The locale is stored only while the player has a login session; packets that arrive
        // outside a session change nothing.
        if (playerLoginSession == null) {
            return;
        }

        WrapperCommonClientSettings wrapper = new WrapperCommonClientSettings(event);
        ExecutionState locale = ExecutionState.fromLocale(wrapper.getLocale());
        // fromLocale can return null; the session then keeps whatever locale it already had.
        if (locale != null) playerLoginSession.set(SessionKey.LOCALE, locale);
    }
}
