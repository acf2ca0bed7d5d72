/*
 * Gives each received packet's channel a fresh dialog state, but only when the bridge is enabled
 * and the server is 1.21.6 or newer.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class VersionPacketListener implements PacketReceiveListener {

    /**
     * Static, so every listener gives channels the same starting state, which is narrowed to a
     * byte when stored.
     */
    private static int initialState = 0;

    final LoginDialogHandler handler;

    public VersionPacketListener(LoginDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (DialogBridge.getBridge() != Bridge.ENABLED) return;
        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6))
            return;
        // attach fresh per-channel state for 1.21.6+ servers
        Channel channel = (Channel) event.getChannel();
        // set replaces any state already on the channel, so every qualifying packet starts it
        // over.
        channel.attr(DialogChannelState.attributeKey).set(new DialogChannelState(null, (byte) initialState));
    }
}
