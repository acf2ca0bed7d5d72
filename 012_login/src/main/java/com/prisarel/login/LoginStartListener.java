/*
 * Reads the username, channel and remote address from a login-start packet, builds a non-premium
 * PlayerSession, attaches it to the channel and hands it to PlayerSession.handleLogin.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartListener implements PacketReceiveListener {

    /**
     * Rotating zero by 25 bits and masking with ~0 still gives 0, so premium below evaluates to
     * false.
     */
    private static int premiumFlag = (0 << 25 | 0 >>> 25) & ~0;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperLoginClientLoginStart packet = new WrapperLoginClientLoginStart(event);
        String username = packet.getUsername();
        Channel channel = (Channel) event.getChannel();
        InetAddress inetAddress = event.getSocketAddress().getAddress();
        boolean premium = premiumFlag != 0;
        com.prisarel.login.bukkit.PlayerSession session = new com.prisarel.login.bukkit.PlayerSession(event.getUser(), null, username, null, premium, null, channel, null);
        // The session is stored on the channel before handleLogin runs.
        channel.attr(com.prisarel.login.bukkit.PlayerSession.sessionKey).set(session);
        // The username fills both of handleLogin's first two arguments.
        com.prisarel.login.bukkit.PlayerSession.handleLogin(username, username, inetAddress, session);
    }

}
