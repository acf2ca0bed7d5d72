/*
 * On each received packet, looks up the sender's session and skips players who have none. It then
 * reads the locale through a client-settings wrapper and stores the Platform derived from it under
 * SessionKey.siteKeyB.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LocaleSettingsListener implements PacketListener2 {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent e) {
        AuthPlayer player = plugin.getSettings().findPlayer((Object) e.getPlayer());
        CommandContext context = plugin.getRuntimeLoader().getSessionRegistry().getSession(player);
        if (context == null) return;

        String locale = new WrapperCommonClientSettings(e).getLocale();
        // A null result leaves any earlier value in the session unchanged.
        Platform platform = Platform.fromLocale(locale);
        if (platform != null) {
            context.putValue(SessionKey.siteKeyB, platform);
        }
    }
}
