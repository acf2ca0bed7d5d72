/*
 * Declares a message recipient that also stores values and can check permissions, and reports
 * itself as a player when it is a LoginPlayer or as console otherwise.
 */
package com.prisarel.login;

public interface CommandSender2 extends ValueStore {

    boolean hasPermission(String permission);

    String getName();

    void sendMessage(String message);

    default AccountType2 getType() {
        return this instanceof LoginPlayer ? AccountType2.PLAYER : AccountType2.CONSOLE;
    }

    default void sendMessages(String message, String... others) {
        sendMessage(message);
        for (String m : others) sendMessage(m);
    }

}
