/*
 * Read-only pair of a player name and a new password, both Strings, filled by
 * AsyncChangePasswordEvent.callSync from the Player's name and its current newPassword.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

@Deprecated
public class ChangePasswordEvent extends AbstractCustomEvent {

    private final String player;

    private final String newPassword;

    public ChangePasswordEvent(String player, String newPassword) {
        this.player = player;
        this.newPassword = newPassword;
    }

    public String getPlayer() {
        return player;
    }

    public String getNewPassword() {
        return newPassword;
    }

}
