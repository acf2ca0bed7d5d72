/*
 * Reads each received packet as client settings and stores its parsed locale in the sending
 * player's client session.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LocaleListener implements PacketReceiveListener {

    /**
     * Supplies the player adapter and the session manager used to find where the locale is stored.
     */
    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        Object nickname = event.getPlayer();
        // A packet with no attached player has no session to update, so it is ignored.
        if (nickname == null) {
            return;
        }

        PlatformPlayer player = plugin.getPlayerAdapter().adapt(nickname);
        ClientSession session = plugin.getSettings2().getSessionManager().getSession(player);
        // Without a session there is nowhere to keep the locale, so the packet is not read.
        if (session == null) {
            return;
        }

        WrapperCommonClientSettings packet = new WrapperCommonClientSettings(event);
        FeatureFlags locale = FeatureFlags.parse(packet.getLocale());
        // When parse returns null, the session keeps whatever locale it held before.
        if (locale != null) {
            session.set(SettingKey.LOCALE, locale);
        }
    }
}
