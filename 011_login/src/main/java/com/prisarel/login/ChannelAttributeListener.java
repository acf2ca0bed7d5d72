/*
 * Sets a CipherStrings2 attribute, built from null and a zero flag, on the Netty channel of every
 * received packet. This happens only while the configured mode is DIALOG and the event's server
 * version is not older than V_1_21_6.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;

import io.netty.channel.Channel;

public class ChannelAttributeListener implements PacketListener {

    /**
     * Shifting zero right still gives 0, so the flag byte passed to CipherStrings2 is always zero.
     */
    private static final int defaultFlag = 0x0 >>> 15;

    final LoginDialogManager connectionContext;

    public ChannelAttributeListener(LoginDialogManager loginDialogManager) {
        connectionContext = loginDialogManager;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        // This runs for each received packet, so a value set earlier is replaced with a new
        // instance every time.
        if (AuthConfig.getMode() != ActionResult.DIALOG) {
            return;
        }
        if (event.getServerVersion().isOlderThan(ServerVersion.V_1_21_6)) {
            return;
        }
        ((Channel) event.getChannel()).attr(CipherStrings2.ATTRIBUTE_KEY).set(new CipherStrings2(null, (byte) defaultFlag));
    }

}
