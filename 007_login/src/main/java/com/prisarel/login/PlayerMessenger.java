package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerMessenger {

    default void sendBlank(Player player) {
        this.send(player, "");
    }

    void send(Player player, String message);

    static PlayerMessenger getInstance() {
        return MessengerProvider.getMessenger();
    }
}
