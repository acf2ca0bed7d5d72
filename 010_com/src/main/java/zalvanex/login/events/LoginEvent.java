/*
 * Read-only pair of a player and the password given at login, built through the no-argument
 * superclass constructor and fired by AsyncLoginEvent.callSync.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class LoginEvent extends AbstractCustomEvent {

    private final Player player;

    private final String password;

    public String getPassword() {
        return password;
    }

    /**
     * Returns the same field as getPassword.
     */
    @Deprecated
    public String getSenha() {
        return password;
    }

    public String getPlayerName() {
        return player.getName();
    }

    public Player getPlayer() {
        return player;
    }

    public LoginEvent(Player player, String password) {
        this.player = player;
        this.password = password;
    }

}
