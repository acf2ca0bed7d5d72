/*
 * On each received packet, when the auth config is DIALOG and the server is 1.21.6 or newer,
 * replaces the channel's decoder attribute with a new decoder.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PacketChannelListener implements PacketListener2 {

    /**
     * Evaluates to 0, which is passed as the decoder's byte argument.
     */
    private static int defaultFlag = (0 << 168 | 0 >>> ~168 + 1) & -1;

    final DialogManager context;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (Session.getAuthConfig() != AuthConfig.DIALOG) {
            return;
        }
        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
            return;
        }
        // Attach a fresh decoder to the channel of servers on 1.21.6 or newer
        ((Channel) event.getChannel()).attr(StringDecoder6.DECODER_KEY).set(new StringDecoder6(null, (byte) defaultFlag));
    }
}
