/*
 * Describes a message recipient with a name and permissions; its type is PLAYER for an AuthPlayer,
 * otherwise CONSOLE.
 */
package com.prisarel.login;

public interface CommandSender3 extends ValueProvider {

/**
 * String.format runs before sending, so a bad pattern throws and nothing is sent.
 */
default void sendFormatted(String text,Object... args){sendMessage3(String.format(text,args));}

    String getName();

    void sendMessage3(String message);

    boolean hasPermission(String permission);

    default SenderType getType() {
        return this instanceof AuthPlayer ? SenderType.PLAYER : SenderType.CONSOLE;
    }

}
