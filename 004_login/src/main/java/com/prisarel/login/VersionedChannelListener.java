package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class VersionedChannelListener implements PacketListener {

    final LoginDialogHandler loginContext;
    private static int versionCheckDone = Integer.reverse(0);

    public VersionedChannelListener(LoginDialogHandler loginContext) {
        this.loginContext = loginContext;
    }

    @Override
    public void handlePacket(PacketReceiveEvent event) {
        if (AuthState.sessionState() != LoginPhase.AUTHENTICATED) {
            return;
        }

        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        channel.attr(EncryptedStrings3.ATTRIBUTE_KEY).set(new EncryptedStrings3(null, (byte) versionCheckDone));
    }
}
