/*
 * For each received packet, finds the AuthContext attached to the Netty channel and marks it
 * initialized when the session cache reports an authenticated or force-login result for that
 * username and remote address.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;

import io.netty.channel.Channel;

public class LoginPacketListener2 implements PacketReceiveListener {

    final PluginComponents2 owner;

    public LoginPacketListener2(PluginComponents2 owner) {
        this.owner = owner;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        User user = event.getUser();
        Channel channel = (Channel) event.getChannel();
        // Channels the plugin's filter ignores are skipped before any attribute lookup.
        if (owner.plugin.getChannelFilter().isIgnored(channel)) {
            return;
        }

        AuthContext authContext = channel.attr(AuthContext.sessionKey).get();
        if (authContext == null) {
            return;
        }

        LoginResult result = HostCache.getSession(authContext.getUsername(),
                user.getAddress().getAddress());
        // Any other result leaves the context unchanged.
        switch (result) {
            case AUTHENTICATED:
            case FORCE_LOGIN_SUCCESS:
                authContext.updateInitialized();
                break;
        }
    }
}
