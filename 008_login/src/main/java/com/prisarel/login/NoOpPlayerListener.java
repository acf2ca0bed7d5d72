/*
 * LoginService whose player and login callbacks both do nothing, so the calls are accepted and
 * ignored.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

class NoOpPlayerListener implements LoginService {
    @Override
    public void handlePlayer(Player player) {
    }

    @Override
    public void handleLogin(Player player, String username, String message, int newAttemptCount, int attemptsLeft, int secondsLeft) {
    }
}
