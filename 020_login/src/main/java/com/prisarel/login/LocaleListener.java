/*
 * Records each player's client locale in their login session when a packet arrives for a player
 * with an open session.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LocaleListener implements PacketReceiveHandler {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object rawPlayer = event.getPlayer();
        if (rawPlayer == null) return;
        PlatformPlayer player = plugin.getPlayerAdapter().adapt(rawPlayer);
        LoginSession session = plugin.getCore().getSessions().getSession(player);
        if (session == null) {
            return;
        }
        // When fromLocale returns null nothing is stored, so the session keeps any earlier value.
        LoginState locale = LoginState.fromLocale(new WrapperCommonClientSettings(event).getLocale());
        if (locale != null) {
            session.set(MessageKeys.LOCALE, locale);
        }
    }
}
