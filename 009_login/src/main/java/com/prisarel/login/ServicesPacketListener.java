/*
 * For each received packet, maps the event's player to account data through the plugin context and
 * records the current time as that player's last packet time.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ServicesPacketListener implements PacketReceiveListener {

    private final PluginContext services;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object nativePlayer = event.getPlayer();
        // Packets with no player attached are ignored.
        if (nativePlayer == null) {
            return;
        }

        AccountData2 accountData = services.getPlayerAdapter().adapt(nativePlayer);
        // When no cache is returned, the timestamp is not recorded.
        PlayerDataCache playerDataCache = services.getPlayerDataManager().get(accountData);

        // remember when this player last sent a packet
        if (playerDataCache != null) {
            playerDataCache.set(PlayerDataKey.LAST_PACKET_TIME, System.currentTimeMillis());
        }
    }

}
