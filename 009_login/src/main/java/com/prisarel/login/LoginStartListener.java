/*
 * Reacts to a client's login-start packet by reading the username, channel and remote address. It
 * wraps them in a login connection and stores that connection on the channel under the player key.
 * It then connects it, passing the username for both name arguments.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartListener implements PacketReceiveListener {

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperLoginClientLoginStart wrapper = new WrapperLoginClientLoginStart(event);
        String userName = wrapper.getUsername();
        Channel channel = (Channel) event.getChannel();
        InetAddress address = event.getSocketAddress().getAddress();

        LoginConnection loginConnection = LoginConnection.create(userName, channel, event.getUser());
        channel.attr(ChannelKeys.playerKey).set(loginConnection);

        LoginConnection.connect(userName, userName, address, loginConnection);
    }
}
