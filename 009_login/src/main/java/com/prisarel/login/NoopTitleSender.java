/*
 * A PlayerLoginHandler whose two callbacks do nothing, so no titles are shown.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

class NoopTitleSender implements PlayerLoginHandler {

    @Override
    public void onLoginAttempt(Player player) {
    }

    @Override
    public void onLoginRequest(Player player, String text1, String text2, int fadeIn, int stay, int fadeOut) {
    }
}
