/*
 * Declares prompting a player and showing a message with action, duration, intro and outro
 * timings; getInstance delegates to CorsEnforcementMode.create.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;

public interface PlayerDisplayService {

    static PlayerDisplayService getInstance() {
        return CorsEnforcementMode.create();
    }

    void sendPrompt(Player player);

    void displayMessage(Player player, String message, String action, int duration, int introDuration, int outroDuration);

}
