/*
 * Records the client's language in its login session when a client settings packet arrives. The
 * packet's player is wrapped as a ClientSession and its cached session is looked up. A recognised
 * locale is then stored under SessionKey.LOCALE.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ClientSettingsListener implements PacketReceiveHandler {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        ClientSession player = plugin.getSessionFactory().create((Object) event.getPlayer());
        LoginSessionCache session = plugin.getHostEngine().getSessionCache().get(player);
        // Packets from players without a cached login session are ignored.
        if (session == null) return;
        WrapperCommonClientSettings pkt = new WrapperCommonClientSettings(event);
        ClientLanguage language = ClientLanguage.fromLocale(pkt.getLocale());
        if (language != null) {
            session.setSessionValue(SessionKey.LOCALE, language);
        }
    }
}
