package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerLoginHandler {

    void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void hideTitle(Player player);

    static PlayerLoginHandler getInstance() {
        return PlayerLoginHandlerImpl.create();
    }
}
