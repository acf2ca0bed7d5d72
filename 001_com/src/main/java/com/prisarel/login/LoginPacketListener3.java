/*
 * On each received packet, reads the Netty channel and skips it if the channel tracker ignores it
 * or it has no LoginChannel session attribute. Otherwise it looks up the login record for the
 * session's host and address, and for PREMIUM or CRACK records calls refreshEnabled on the
 * session.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;

import io.netty.channel.Channel;

public class LoginPacketListener3 implements PacketListener {

    final LoginPlugin2 plugin;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        event.getUser();
        Channel channel = (Channel) event.getChannel();
        if (this.plugin.platform.getChannelTracker().isIgnored(channel)) {
            return;
        }

        LoginChannel loginChannel = channel.attr(LoginChannel.SESSION_KEY).get();
        if (loginChannel == null) {
            return;
        }

        AuthAction2 loginRecord = SessionCacheManager.getLoginRecord(loginChannel.host, loginChannel.address);
        // Other record values fall through with no action; a null record would throw
        // NullPointerException here.
        switch (loginRecord) {
            case PREMIUM:
            case CRACK:
                loginChannel.refreshEnabled();
        }
    }

    public LoginPacketListener3(LoginPlugin2 plugin) {
        this.plugin = plugin;
    }
}
