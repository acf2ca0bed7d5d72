/*
 * Declares showing a player an auth state as a title and subtitle with fade timings, and handling
 * a join; getInstance returns what ServiceLocator2.getInstance supplies.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface LoginHandler {

    static LoginHandler getInstance() {
        return ServiceLocator2.getInstance();
    }

    void sendAuthState(Player player, String subtitle, String title, int fadeIn, int stay, int fadeOut);

    void handleJoin(Player player);
}
