// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.configuration.client;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** The client's answer to a cookie request in the configuration phase: the cookie's key and its bytes. */
public class WrapperConfigClientCookieResponse extends PacketWrapper<WrapperConfigClientCookieResponse> {
    private final ResourceLocation key;
    private final byte[] payload;

    public WrapperConfigClientCookieResponse(ResourceLocation key, byte[] payload) {
        this.key = key;
        this.payload = payload;
    }

    public WrapperConfigClientCookieResponse(PacketReceiveEvent event) {
        WrapperConfigClientCookieResponse packet = read(event, WrapperConfigClientCookieResponse.class);
        this.key = packet.key;
        this.payload = packet.payload;
    }

    public ResourceLocation getKey() {
        return key;
    }

    public byte[] getPayload() {
        return payload;
    }
}
