package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * Default listener implementation to safely ignore Bukkit player operations.
 */
class NoOpPlayerListener implements PlayerEventListener {

    @Override
    public void onPlayerEvent(Player player) {
    }

    @Override
    public void onEvent(Player player, String s1, String s2, int in1, int in2, int in3) {
    }
    
}
