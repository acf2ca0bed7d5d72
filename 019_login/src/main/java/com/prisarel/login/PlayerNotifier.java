package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerNotifier {

    /**
     * Gets the implementation.
     *
     * @return the instance
     */
    static PlayerNotifier getInstance() {
        // Asks ImplLocator on every call; no instance is cached here.
        return ImplLocator.getImpl();
    }

    /**
     * Notifies a player.
     *
     * @param player the player to be notified
     */
    void notifyPlayer(Player player);

    void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
