/*
 * Declares the callbacks a login handler receives: an activity check, a start hook, and join,
 * quit, command, message and input events, each with the player's account record.
 */
package com.prisarel.login;

public interface CommandHandler {

    boolean isActive();

    void onStart();

    void onJoin(AccountRecord record, AuthPlayer player);

    void onQuit(AccountRecord record, AuthPlayer player);

    void onCommand(AccountRecord record, AuthPlayer player, String command);

    void onMessage(AccountRecord record, AuthPlayer player, String message);

    void onInput(AccountRecord record, AuthPlayer player, String input);

    default boolean isPending() {
        return false;
    }
}
