/*
 * Describes something that takes messages and has a name and permissions; sendMessages sends its
 * arguments in order, and getMode gives PLAYER only for LoginPlayer instances and CONSOLE
 * otherwise.
 */
package com.prisarel.login;

public interface CommandSender4 extends ValueProvider {

    void sendMessage(String message);

    default void sendMessages(String message, String ... messages) {
        this.sendMessage(message);
        for (String otherMessage : messages) {
            this.sendMessage(otherMessage);
        }
    }

    default SenderType getMode() {
        return this instanceof LoginPlayer ? SenderType.PLAYER : SenderType.CONSOLE;
    }

    String getName();

    boolean hasPermission(String permission);
}
