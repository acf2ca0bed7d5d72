/*
 * Describes a message recipient with a permission check and a name; formatted messages are built
 * with String.format and sent through sendMessage.
 */
package com.prisarel.login;

public interface CommandSender2 extends Unwrappable {

    boolean hasPermission(String node);

    default void sendFormatted(String format, Object... args) {
        sendMessage(String.format(format, args));
    }

    void sendMessage(String message);

    String getName();

    /**
     * Any Player2 instance counts as PLAYER, and every other implementation counts as CONSOLE.
     */
    default MessageKind2 getKind() {
        return this instanceof Player2 ?
                        MessageKind2.PLAYER :
                        MessageKind2.CONSOLE;
    }
}
