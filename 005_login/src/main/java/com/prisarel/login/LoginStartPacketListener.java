package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerConnection;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartPacketListener implements PacketListener {

    private static int onlineMode = 0 >>> 105 | 0 << ~105 + 1;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        String username = new WrapperLoginClientLoginStart(event).getUsername();
        Channel channel = (Channel) event.getChannel();
        InetAddress address = event.getSocketAddress().getAddress();
        PlayerConnection playerConnection = new PlayerConnection(event.getUser(), null, username, null, onlineMode != 0, null, channel, null);
        channel.attr(PlayerConnection.CONNECTION_KEY).set(playerConnection);
        PlayerConnection.cache(username, username, address, playerConnection);
    }
}
