package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.server.WrapperConfigServerCookieRequest;

public class CookieRequestListener
implements PacketReceiveHandler {
    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        User player = event.getUser();
        if (player.getClientVersion().isOlderThan(ClientVersion.V_1_20_5)) {
            return;
        }
        player.sendPacket(new WrapperConfigServerCookieRequest(ConfigPacketHandlers.cookieKey));
    }
}
