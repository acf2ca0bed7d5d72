/*
 * PlayerActionHandler whose two callbacks ignore their arguments, so calling it has no effect.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Implementation of {@link PlayerActionHandler} that does nothing.
 */
class PlayerEventAdapter implements PlayerActionHandler {

    @Override
    public void sendLoginAction(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {}

    @Override
    public void onPlayerQuit(Player player) {}
}
