/*
 * Reads the locale from client settings packets and stores the matching ServerType on the player's
 * ServerSession under AttributeKey.LOCALE. Players without a session are skipped before the packet
 * is parsed.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ClientSettingsPacketListener implements PacketHandler {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        AuthPlayer authPlayer = plugin.getRegistry().wrap(event.getPlayer());
        ServerSession session = plugin.getLoginSettings().getListener().getSession(authPlayer);
        if (session == null) return;
        WrapperCommonClientSettings settings = new WrapperCommonClientSettings(event);
        ServerType serverType = ServerType.fromLocale(settings.getLocale());
        // A locale with no matching ServerType leaves any earlier LOCALE attribute unchanged.
        if (serverType != null) {
            session.setAttribute(AttributeKey.LOCALE, serverType);
        }
    }
}
