package com.prisarel.login;

import org.bukkit.entity.Player;

class NoOpLoginListener implements PlayerNotifier {

    @Override
    public void sendPrompt(Player player) {
    }

    @Override
    public void showTitle(Player player, String mainTitle, String subtitle, int fadeIn, int stay, int fadeOut) {
    }
}
