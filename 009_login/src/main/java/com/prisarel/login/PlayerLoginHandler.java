/*
 * Declares the login callbacks a handler implements, and getInstance returns whatever
 * ServiceLocator.getService supplies.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerLoginHandler {

    void onLoginAttempt(Player player);

    void onLoginRequest(Player player, String otp, String holo, int taskId, int holoLines, int holoLineHeight);

    static PlayerLoginHandler getInstance() {
        return ServiceLocator.getService();
    }
}
