// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.configuration.client;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBT;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** A dialog button's custom action, as the client sends it: its id and payload. */
public class WrapperConfigClientCustomClickAction extends PacketWrapper<WrapperConfigClientCustomClickAction> {
    private final ResourceLocation id;
    private final NBT payload;

    public WrapperConfigClientCustomClickAction(ResourceLocation id, NBT payload) {
        this.id = id;
        this.payload = payload;
    }

    public WrapperConfigClientCustomClickAction(PacketReceiveEvent event) {
        WrapperConfigClientCustomClickAction packet = read(event, WrapperConfigClientCustomClickAction.class);
        this.id = packet.id;
        this.payload = packet.payload;
    }

    public ResourceLocation getId() {
        return id;
    }

    public NBT getPayload() {
        return payload;
    }
}
