/*
 * Holds one shared MessageSender chosen at class load: an ActionBarMessenger, or a sender that
 * does nothing if constructing it throws.
 */
package com.prisarel.login;

public class PlayerMessenger {

    private static MessageSender sender;

    static {
        try {
            sender = new ActionBarMessenger();
        } catch (Throwable ignored) {
            sender = (p, message) -> {};
        }
    }

    static MessageSender getSender() {
        return sender;
    }
}
