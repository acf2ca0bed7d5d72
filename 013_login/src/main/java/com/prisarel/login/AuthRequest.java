/*
 * Describes a requester that can be checked against subcommands and sent messages, with a
 * formatted-send helper and a channel type chosen by whether it is a PlayerSession.
 */
package com.prisarel.login;

public interface AuthRequest extends ValueResolver {

    boolean isAllowed(String subCommand);

    void send2(String message);

    String getName();

    default void sendFormatted(String format, Object... args) {
        send2(String.format(format, args));
    }

    default AuthChannel getType() {
        return this instanceof PlayerSession ? AuthChannel.PLAYER : AuthChannel.OTHER;
    }
}
