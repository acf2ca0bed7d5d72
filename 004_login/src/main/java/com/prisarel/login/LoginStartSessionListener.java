/*
 * Builds a session for each login-start packet from its username and connection, then stores it on
 * the Netty channel and in a shared cache.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartSessionListener implements PacketReceiveListener {

    /**
     * Integer.reverse(0) is 0, so sessions built below get false for this flag.
     */
    private static int flag = Integer.reverse(0);

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // Decodes the username from the raw login-start packet.
        WrapperLoginClientLoginStart loginStart = new WrapperLoginClientLoginStart(event);

        String username = loginStart.getUsername();
        Channel channel = (Channel) event.getChannel();
        InetAddress address = event.getSocketAddress().getAddress();


        ClientSession session = new ClientSession(
                event.getUser(),
                null,
                username,
                null,
                flag != 0,
                null,
                channel,
                null
        );
        // As a channel attribute, the session is reachable by later handlers on this connection.
        channel.attr(ClientSession.SESSION_KEY).set(session);
        ClientSession.cacheSession(username, username, address, session);
    }
}
