package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * A no-op implementation of {@link TitleSender} that does nothing.
 */
class NoOpLoginListener implements TitleSender {

    /**
     * Both methods ignore all arguments, so any player, title or timing is accepted.
     */
    @Override
    public void sendTitle(Player player, String title, String subTitle, int fadeIn, int stay, int fadeOut) {
    }

    @Override
    public void clearTitle(Player player) {
    }
}
