/*
 * Immutable event pairing a player name, held as a String rather than a Player, with the new
 * password; both come from the constructor.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ChangePasswordEvent extends AbstractCustomEvent {

    private final String player, newPassword;

    public String getPlayer() {
        return player;
    }

    public ChangePasswordEvent(String player, String newPassword) {
        this.player = player;
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
