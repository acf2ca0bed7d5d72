/*
 * Message target with a name and a permission check, whose formatted sends go through sendMessage.
 */
package com.prisarel.login;

public interface CommandSender3 extends ValueProvider3 {

    boolean hasPermission(String permission);

    default SenderType getSenderType() {
        // Any LoginPlayer implementation counts as a player; every other sender is treated as
        // console.
        return this instanceof LoginPlayer ? SenderType.PLAYER : SenderType.CONSOLE;
    }

    String getName();

    default void sendFormatted(String message, Object... args) {
        sendMessage(String.format(message, args));
    }

    void sendMessage(String message);
}
