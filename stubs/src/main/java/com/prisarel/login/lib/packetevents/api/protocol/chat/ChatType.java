// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.chat;

/** A kind of chat message. */
public final class ChatType {
    private final String name;

    public ChatType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
