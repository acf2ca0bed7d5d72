// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.chat;

/** The kinds of chat message: player chat, system text, and the line above the hotbar. */
public final class ChatTypes {
    public static final ChatType CHAT = new ChatType("chat");
    public static final ChatType SYSTEM = new ChatType("system");
    public static final ChatType GAME_INFO = new ChatType("game_info");

    private ChatTypes() {
    }
}
