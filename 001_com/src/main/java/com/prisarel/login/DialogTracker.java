package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class DialogTracker implements PacketListener {

    public DialogTracker(final DialogAuthHandler authHandler) {
        this.authHandler = authHandler;
    }

    final DialogAuthHandler authHandler;
    private static int initialFlag = Integer.reverse(0);

    @Override
    public void onPacketReceive(final PacketReceiveEvent event) {
        if (AuthConfig.getSharedInstance() == ActionConstants.DIALOG_MODE) {
            if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
                return;
            }
            ((Channel) event.getChannel()).attr(DesStringDecoder3.attributeKey).set(new DesStringDecoder3(null, (byte) initialFlag));
        }
    }

}
