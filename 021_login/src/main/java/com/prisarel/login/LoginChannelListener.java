/*
 * Attaches a new CipherStringTable to the Netty channel of each received packet, under the shared
 * holderKey attribute, replacing any entry already set. It does nothing unless CallSiteStrings3
 * reports FlagState.ENABLED and the server version is 1.21.6 or newer.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;
import io.netty.util.Attribute;

public class LoginChannelListener implements PacketListener {
    private static int initialState = Integer.reverse(0);
    final DialogManager loginManager;

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        if (CallSiteStrings3.getMode() != FlagState.ENABLED) {
            return;
        }
        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
            return;
        }
        // Attach a fresh per-channel holder for servers on 1.21.6 or newer
        Channel channel = (Channel) event.getChannel();
        Attribute<CipherStringTable> holder = channel.attr(com.prisarel.login.CipherStringTable.holderKey);
        // Each entry starts with a null first argument and the static initialState narrowed to a
        // byte.
        CipherStringTable entry = new CipherStringTable(null, (byte) initialState);
        holder.set(entry);
    }

    public LoginChannelListener(DialogManager loginManager) {
        this.loginManager = loginManager;
    }
}
