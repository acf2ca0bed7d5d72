// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.configuration.client;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** A plugin message the client sends in the configuration phase: its channel and its bytes. */
public class WrapperConfigClientPluginMessage extends PacketWrapper<WrapperConfigClientPluginMessage> {
    private final String channelName;
    private final byte[] data;

    public WrapperConfigClientPluginMessage(String channelName, byte[] data) {
        this.channelName = channelName;
        this.data = data;
    }

    public WrapperConfigClientPluginMessage(PacketReceiveEvent event) {
        WrapperConfigClientPluginMessage packet = read(event, WrapperConfigClientPluginMessage.class);
        this.channelName = packet.channelName;
        this.data = packet.data;
    }

    public String getChannelName() {
        return channelName;
    }

    public byte[] getData() {
        return data;
    }
}
