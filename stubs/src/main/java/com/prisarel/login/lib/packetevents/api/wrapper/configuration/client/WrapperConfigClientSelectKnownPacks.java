// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.configuration.client;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** The client's known resource packs, in the configuration phase (the stand-in holds no list). */
public class WrapperConfigClientSelectKnownPacks extends PacketWrapper<WrapperConfigClientSelectKnownPacks> {
    public WrapperConfigClientSelectKnownPacks() {
    }

    public WrapperConfigClientSelectKnownPacks(PacketReceiveEvent event) {
        read(event, WrapperConfigClientSelectKnownPacks.class);
    }
}
