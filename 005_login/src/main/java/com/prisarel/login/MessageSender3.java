/*
 * Defines a messaging contract in which every convenience default ends in the five-slot sendAll,
 * passing null for each slot it leaves unused. create builds a ChatMessenger from the sender, the
 * session handle and the host's context. Implementations supply sendAll, getSender, sendArray and
 * sendPair.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageSender3 {

    void sendAll(String message, @Nullable String subtitle, @Nullable String path, @Nullable String actionBar, @Nullable String footer);

    Player2 getSender();

    void sendArray(int mode, MessagePacket[] packets);

    static MessageSender3 create(PluginHost2 host, Player2 sender, SessionHandle session) {
        return new ChatMessenger(sender, session, host.getContext());
    }

    default void sendPlain(String message) {
        this.sendAll(message, null, null, null, null);
    }

    void sendPair(String first, String second);

    default void sendWithFooter(String message, String subtitle, String footer) {
        this.sendAll(message, subtitle, null, null, footer);
    }

    default void sendWithHeader(String message, String header) {
        // The header goes into the path slot, not the footer slot.
        this.sendAll(message, null, header, null, null);
    }

    default void sendWithActionBar(String message, String subtitle, String actionBar) {
        this.sendAll(message, subtitle, null, actionBar, null);
    }

    default void sendWithIcon(String message, String icon) {
        // The icon goes into the action-bar slot.
        this.sendAll(message, null, null, icon, null);
    }

    default void sendWithSubtitle(String message, String subtitle) {
        this.sendAll(message, subtitle, null, null, null);
    }

    default void sendWithPathOnly(String message, String path) {
        // Goes through sendWithPath so the slash rule applies, with a null subtitle.
        this.sendWithPath(message, null, path);
    }

    // Prefixes the path with '/' when it is not empty and lacks one.
    default void sendWithPath(String message, String subtitle, String path) {
        // A null path throws NullPointerException here; for example "home" becomes "/home", while
        // "" stays empty.
        if (!path.isEmpty() && path.charAt(0) != '/') {
            path = '/' + path;
        }

        this.sendAll(message, subtitle, path, null, null);
    }

    /**
     * Uses the same slots as sendWithPath, but the path is forwarded without a slash check.
     */
    default void sendFull(String message, String subtitle, String path) {
        this.sendAll(message, subtitle, path, null, null);
    }
}
