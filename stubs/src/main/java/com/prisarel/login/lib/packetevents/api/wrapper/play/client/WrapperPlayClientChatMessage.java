// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.play.client;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** A chat line the client sends. */
public class WrapperPlayClientChatMessage extends PacketWrapper<WrapperPlayClientChatMessage> {
    private String message;

    public WrapperPlayClientChatMessage(String message) {
        this.message = message;
    }

    public WrapperPlayClientChatMessage(PacketReceiveEvent event) {
        this.message = read(event, WrapperPlayClientChatMessage.class).message;
        event.setLastUsedWrapper(this);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
