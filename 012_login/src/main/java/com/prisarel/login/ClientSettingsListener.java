package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ClientSettingsListener implements PacketReceiveListener {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        ConsoleSender cs = plugin.getPlayerRegistry().lookup(event.getPlayer());
        PluginContext authSession = plugin.getPlatformBridge().getAuthManager().getSession(cs);
        if (authSession == null) {
            return;
        }

        WrapperCommonClientSettings packet = new WrapperCommonClientSettings(event);
        DeliveryMode messageKey = DeliveryMode.fromLocale(packet.getLocale());
        if (messageKey != null) {
            authSession.setAttribute(MessageKey.LOCALE, messageKey);
        }
    }
}
