// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog.action;

import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBTCompound;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;

/** Sends the server a custom click action with this id and the dialog's inputs as payload. */
public class DynamicCustomAction implements Action {
    private final ResourceLocation id;
    private final NBTCompound additions;

    public DynamicCustomAction(ResourceLocation id, NBTCompound additions) {
        this.id = id;
        this.additions = additions;
    }

    public ResourceLocation getId() {
        return id;
    }
}
