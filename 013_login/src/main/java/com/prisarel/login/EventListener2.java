package com.prisarel.login;

public interface EventListener2 {

    void onExecute(AuthSession session, Player2 player);

    void onInteract(AuthSession session, Player2 player, String action);

    void onCommandError(AuthSession session, Player2 player, String command);

    default boolean isAsync() {
        return false;
    }

    void reload();

    void onMessage(AuthSession session, Player2 player, String text);

    void onTabComplete(AuthSession session, Player2 player);

    boolean isEnabled();
}
