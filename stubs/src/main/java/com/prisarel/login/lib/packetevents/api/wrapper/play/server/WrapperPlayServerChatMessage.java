// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.play.server;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** A chat message the server sends. */
public class WrapperPlayServerChatMessage extends PacketWrapper<WrapperPlayServerChatMessage> {
    private final ChatMessage message;

    public WrapperPlayServerChatMessage(ChatMessage message) {
        this.message = message;
    }

    public WrapperPlayServerChatMessage(PacketSendEvent event) {
        this.message = read(event, WrapperPlayServerChatMessage.class).message;
    }

    public ChatMessage getMessage() {
        return message;
    }
}
