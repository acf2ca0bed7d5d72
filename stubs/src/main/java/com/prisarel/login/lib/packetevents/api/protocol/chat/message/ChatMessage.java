// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.chat.message;

import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatType;
import net.kyori.adventure.text.Component;

/** A chat message: its content and kind. */
public class ChatMessage {
    private final Component chatContent;
    private final ChatType type;

    public ChatMessage(Component chatContent, ChatType type) {
        this.chatContent = chatContent;
        this.type = type;
    }

    public Component getChatContent() {
        return chatContent;
    }

    public ChatType getType() {
        return type;
    }
}
