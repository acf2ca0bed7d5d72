/*
 * On a login-start packet, builds a connection state from the player's username, channel, socket
 * address and user, attaches it to the channel, then caches it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;

public class LoginStartHandler implements PacketListener {

  @Override
  public void onPacketReceive(PacketReceiveEvent event) {
    String username = new WrapperLoginClientLoginStart(event).getUsername();

    Channel channel = (Channel) event.getChannel();
    InetSocketAddress socketAddress = event.getSocketAddress();
    ProxyConnection state =
        ProxyConnection.createConnection(socketAddress, username, channel, event.getUser());
    // Binds this state to the channel under the CONNECTION_STATE key.
    channel.attr(ServerConnection.CONNECTION_STATE).set(state);
    // The username fills both of the first two arguments, alongside the client's IP address.
    ProxyConnection.cacheSession(username, username, socketAddress.getAddress(), state);
  }
}
