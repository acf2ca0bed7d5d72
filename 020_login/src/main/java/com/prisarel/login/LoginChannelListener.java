package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class LoginChannelListener implements PacketListener {
    private static int initialState = Integer.reverse(0);
    final LoginDialogHandler manager;

    public LoginChannelListener(LoginDialogHandler manager) {
        this.manager = manager;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (AuthFlowController.getCurrentStore() != SecureStore.PRIMARY) return;

        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
            return;
        }

        ((io.netty.channel.Channel) event.getChannel()).attr(StringCipherHelper.sessionKey).set(new StringCipherHelper(null, (byte) initialState));
    }
}
