package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerActionHandler {

    void sendLoginAction(Player player, String account, String action, int b, int c, int d);

    void onPlayerQuit(Player player);

    static PlayerActionHandler create() {
        return ServiceLocator.getInstance();
    }
}
