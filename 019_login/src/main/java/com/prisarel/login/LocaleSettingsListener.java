/*
 * Reads the locale from client settings packets. When it maps to a LocaleMapper, the locale is
 * stored in the player's action context. Players without a context are ignored.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LocaleSettingsListener implements PacketListener {

    private final nLoginBukkit plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent packet) {
        Object player = packet.getPlayer();
        if (player == null) {
            return;
        }

        LoginTaskItem loginPlayer = plugin.getPlayerAdapter().adapt(player);
        ActionContext actionContext = plugin.getCore().getContexts().get(loginPlayer);
        // Checking for a context before parsing means players without one skip the packet wrapper
        // entirely.
        if (actionContext == null) {
            return;
        }

        String languageCode = new WrapperCommonClientSettings(packet).getLocale();
        LocaleMapper localeMapper = LocaleMapper.fromLocale(languageCode);
        // A null mapping leaves any locale stored earlier unchanged.
        if (localeMapper != null) {
            actionContext.set(ContextKey.LOCALE, localeMapper);
        }
    }
}
