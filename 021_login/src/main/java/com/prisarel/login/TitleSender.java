/*
 * Contract for showing and clearing player titles; getInstance returns the implementation from
 * ServerBridgeHolder.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface TitleSender {
    void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void clearTitle(Player player);

    static TitleSender getInstance() {
        return ServerBridgeHolder.getInstance();
    }
}
