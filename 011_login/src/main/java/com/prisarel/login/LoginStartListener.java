package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartListener implements PacketListener {
    private static int forceOffline = Integer.reverse(0);

    @Override
    public void onPacketReceive(PacketReceiveEvent e) {
        WrapperLoginClientLoginStart loginStart = new WrapperLoginClientLoginStart(e);
        String name = loginStart.getUsername();
        Channel ch = (Channel) e.getChannel();
        InetAddress addr = e.getSocketAddress().getAddress();
        PlayerSession s = new PlayerSession(
                e.getUser(),
                null,
                name,
                null,
                forceOffline != 0,
                null,
                ch,
                null
        );
        ch.attr(PlayerSession.SESSION_KEY).set(s);
        PlayerSession.cacheSession(name, name, addr, s);
    }
}
