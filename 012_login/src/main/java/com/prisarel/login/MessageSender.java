package com.prisarel.login;

import org.bukkit.entity.Player;

public interface MessageSender {

    static MessageSender create() {
        return PlayerMessenger.getSender();
    }

    void send(Player player, String message);

    default void sendBlank(Player player) {
        this.send(player, "");
    }

}
