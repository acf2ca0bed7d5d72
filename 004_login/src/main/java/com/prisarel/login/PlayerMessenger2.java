package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerMessenger2 {

    void send(Player player, String message);

    default void sendEmpty(Player player) {
        send(player, "");
    }

    static PlayerMessenger2 getInstance() {
        return PlayerHookHolder.getHook();
    }
}
