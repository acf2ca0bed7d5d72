// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.play.server;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import net.kyori.adventure.text.Component;

/** A system message the server sends: in the chat, or over the hotbar (overlay). */
public class WrapperPlayServerSystemChatMessage extends PacketWrapper<WrapperPlayServerSystemChatMessage> {
    private final boolean overlay;
    private final Component message;

    public WrapperPlayServerSystemChatMessage(boolean overlay, Component message) {
        this.overlay = overlay;
        this.message = message;
    }

    public WrapperPlayServerSystemChatMessage(PacketSendEvent event) {
        WrapperPlayServerSystemChatMessage packet = read(event, WrapperPlayServerSystemChatMessage.class);
        this.overlay = packet.overlay;
        this.message = packet.message;
    }

    public boolean isOverlay() {
        return overlay;
    }

    public Component getMessage() {
        return message;
    }
}
