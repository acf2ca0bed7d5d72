package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ClientSettingsListener implements PacketListener {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object object = event.getPlayer();
        if (object == null) {
            return;
        }

        PlayerHandle handle = plugin.getPlayerManager().getHandle(object);
        AccountStore store = plugin.getCore().getAuthPlugin().getStore(handle);
        if (store == null) {
            return;
        }

        WrapperCommonClientSettings clientSettings = new WrapperCommonClientSettings(event);
        ConnectionTask connectionTask = ConnectionTask.forLocale(clientSettings.getLocale());
        if (connectionTask != null) {
            store.putValue(SessionDataKeys.LOCALE, connectionTask);
        }
    }
}
