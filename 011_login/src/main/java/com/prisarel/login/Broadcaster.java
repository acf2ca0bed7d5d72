/*
 * Routes all chat output through the abstract send method, which takes a sender and four nullable
 * text slots; each default helper fills only some slots and passes null for the rest. create
 * builds the implementation from the connection, the session and the context's settings. sendPath
 * normalises a command path before it reaches send.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface Broadcaster {

    default void announce(String sender) {
        send(sender, null, null, null, null);
    }

    default void broadcast(String sender, String msg) {
        send(sender, msg, null, null, null);
    }

    default void whisper(String sender, String msg) {
        // The message is treated as a command path, so "hi" reaches send as "/hi" in the whisper
        // slot.
        sendPath(sender, null, msg);
    }

    static Broadcaster create(
            PluginContext context,
            PlayerConnection connection,
            AuthSession2 session
    ) {
        return new ClickableChatSender(connection, session, context.getSettings());
    }

    PlayerConnection getSender();

    void sendText(String sender, String msg);

    void send(
            String sender,
            @Nullable String broadcast,
            @Nullable String whisper,
            @Nullable String clipboard,
            @Nullable String site
    );

    default void sendFooter(String sender, String text) {
        send(sender, null, null, text, null);
    }

    default void sendHeader(String sender, String broadcast, String whisper) {
        send(sender, broadcast, whisper, null, null);
    }

    default void sendTitled(
            String sender,
            String broadcast,
            String site
    ) {
        send(sender, broadcast, null, null, site);
    }

    default void sendWithSuffix(String sender, String broadcast, String clipboard) {
        send(sender, broadcast, null, clipboard, null);
    }

    default void sendNote(String sender, String clipboard) {
        // Despite the parameter name, the text goes into the whisper slot, not the clipboard slot.
        send(sender, null, clipboard, null, null);
    }

    default void sendPath(
            String sender,
            String broadcast,
            String commandPath
    ) {
        // An empty path is passed on unchanged; "help" becomes "/help", while "/help" is left as
        // it is.
        if (!commandPath.isEmpty() && commandPath.charAt(0) != '/') {
            commandPath = '/' + commandPath;
        }
        send(sender, broadcast, commandPath, null, null);
    }

    void sendMessages(int style, BootstrapFactory[] parts);
}
