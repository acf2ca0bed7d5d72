/*
 * Shows and closes a timed title-and-message prompt for a Bukkit player; getInstance returns
 * whatever ServiceLocator2.get() supplies.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerAuthView {

    void showPrompt(Player player, String title, String message, int fadeIn, int stay, int fadeOut);

    void closePrompt(Player player);

    static PlayerAuthView getInstance() {
        return ServiceLocator2.get();
    }
}
