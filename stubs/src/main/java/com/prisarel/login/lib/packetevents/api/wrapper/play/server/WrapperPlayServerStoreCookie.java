// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.play.server;

import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** The server has the client store a cookie under a key. */
public class WrapperPlayServerStoreCookie extends PacketWrapper<WrapperPlayServerStoreCookie> {
    private final ResourceLocation key;
    private final byte[] payload;

    public WrapperPlayServerStoreCookie(ResourceLocation key, byte[] payload) {
        this.key = key;
        this.payload = payload;
    }

    public ResourceLocation getKey() {
        return key;
    }

    public byte[] getPayload() {
        return payload;
    }
}
