package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.common.client.WrapperCommonClientSettings;

import lombok.Generated;

public class PacketLocaleListener implements PacketListener {

    private final nLogin plugin;

    @Generated
    public PacketLocaleListener(nLogin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        AuthPlayer authPlayer = plugin.getPlayerManager().getPlayer((Object) event.getPlayer());
        AccountRecord3 record = plugin.getSessionManager().getAccountRecords().find(authPlayer);
        if (record == null) return;

        WrapperCommonClientSettings settings = new WrapperCommonClientSettings(event);
        Language language = Language.fromLocale(settings.getLocale());
        if (language == null) return;

        record.put(CacheKind.LANGUAGE, language);
    }
}
