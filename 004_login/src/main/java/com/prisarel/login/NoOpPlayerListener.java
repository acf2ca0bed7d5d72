/*
 * Implements TitleSender2 with empty methods, so sending or clearing a title has no effect.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

class NoOpPlayerListener implements TitleSender2 {

    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
    }

    @Override
    public void clearTitle(Player player) {
    }

}
