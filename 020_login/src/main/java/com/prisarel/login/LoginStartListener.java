/*
 * On each login-start packet, builds a ConnectionSession from the packet's username, the
 * connection's user, channel and remote address, attaches it to the channel and registers it under
 * that username.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.ConnectionSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.channel.Channel;

import java.net.InetAddress;

public class LoginStartListener implements LoginPacketHandler {
	private static int onlineModeFlag = Integer.reverse(0);
	@Override
	public void onPacketReceive(PacketReceiveEvent event) {
	    String username = new WrapperLoginClientLoginStart(event).getUsername();
	    Channel channel = (Channel) event.getChannel(); // Captura el canal
	    InetAddress address = event.getSocketAddress().getAddress();
	    // The boolean argument is true only when onlineModeFlag is nonzero; the other slots are
	    // left null here.
	    ConnectionSession session = new ConnectionSession(event.getUser(), null, username, null, onlineModeFlag != 0, null, channel, null);
	    // Binding the session to the channel attribute lets code holding only the channel read it
	    // back.
	    channel.attr(ConnectionSession.sessionKey).set(session);
	    ConnectionSession.registerSession(username, username, address, session);
	} 

}
