package com.prisarel.login;

/**
 * Something that can receive messages and be checked for permissions.
 */
public interface LoginCommandSender extends ValueProvider3 {

    void sendMessage(String message);

    String getName();

    default MessageLevel getType() {
        return (this instanceof LoginUser) ? MessageLevel.PLAYER : MessageLevel.CONSOLE;
    }

    boolean hasPermission(String permission);

    default void sendFormatted(String format, Object... args) {
        sendMessage(String.format(format, args));
    }

}
