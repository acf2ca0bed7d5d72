package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class ClientConfigListener implements PacketListener {

    final LoginDialogHandler loginModule;
    private static int initialFlags = (0 >>> 137 | 0 << ~137 + 1) & ~0;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (AuthSettings.getAccountLevel() != AccountLevel.DIALOG) return;
        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) return;
        ((Channel) event.getChannel()).attr(StringCipher4.ATTRIBUTE_KEY)
                .set(new StringCipher4(null, (byte) initialFlags));
    }

    public ClientConfigListener(LoginDialogHandler handler) {
        this.loginModule = handler;
    }
}
