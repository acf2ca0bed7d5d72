package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartPacketListener implements LoginPacketHandler {
    private static int flag;
    static {
        flag = Integer.reverse(0);
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        final WrapperLoginClientLoginStart wrapper = new WrapperLoginClientLoginStart(event);
        final String name = wrapper.getUsername();
        final Channel channel = (Channel) event.getChannel();
        final InetAddress address = event.getSocketAddress().getAddress();

        PlayerSession session = new PlayerSession(event.getUser(), null, name, null, flag != 0, null, channel, null);
        channel.attr(PlayerSession.SESSION_ATTRIBUTE).set(session);
        PlayerSession.cacheSession(name, name, address, session);
    }
}
