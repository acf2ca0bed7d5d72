// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.login.client;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** The client's login start: the name it logs in with. */
public class WrapperLoginClientLoginStart extends PacketWrapper<WrapperLoginClientLoginStart> {
    private final String username;

    public WrapperLoginClientLoginStart(String username) {
        this.username = username;
    }

    public WrapperLoginClientLoginStart(PacketReceiveEvent event) {
        this.username = read(event, WrapperLoginClientLoginStart.class).username;
    }

    public String getUsername() {
        return username;
    }
}
