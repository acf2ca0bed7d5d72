/*
 * Handles a client's login-start packet. It reads the username, Netty channel and remote address,
 * builds a non-premium LoginSession, attaches it to the channel under LoginSession.SESSION_KEY,
 * then caches it by name and address.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.LoginSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginPacketListener2 implements PacketListener {
    /**
     * Every term here is zero, so this evaluates to 0 and the premium != 0 passed below is always
     * false.
     */
    private static final int premium = (0 >>> 4 | 0 << -4) ^ Integer.reverse(0);

    @Override
    public void handle(PacketReceiveEvent event) {
        final WrapperLoginClientLoginStart packet = new WrapperLoginClientLoginStart(event);
        final String name = packet.getUsername();
        Channel channel = (Channel) event.getChannel();
        InetAddress address = event.getSocketAddress().getAddress();

        final LoginSession loginSession = new LoginSession(event.getUser(), null,
                name, null, premium != 0, null, channel, null);
        channel.attr(LoginSession.SESSION_KEY).set(loginSession);

        LoginSession.cacheSession(name, name, address, loginSession);
    }
}
