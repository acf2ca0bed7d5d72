/*
 * A recipient of chat text that can be checked for permissions, with a printf-style send helper.
 */
package com.prisarel.login;

public interface MessageSender extends MessageTarget {

    String getName();

    default void sendFormatted(String format, Object... args) {
        sendMessage(String.format(format, args));
    }

    void sendMessage(String message);

    boolean hasPermission(String permission);

    default SenderType getSenderType() {
        // Any ClientSession counts as a player, and every other sender counts as the console.
        return this instanceof ClientSession ? SenderType.PLAYER : SenderType.CONSOLE;
    }
}
