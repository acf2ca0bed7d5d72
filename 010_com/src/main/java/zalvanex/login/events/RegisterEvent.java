/*
 * Read-only pair of a player and a registration password, built by AsyncRegisterEvent.callSync
 * with the password value current when its task runs.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class RegisterEvent extends AbstractCustomEvent {

    private final Player player;

    private final String password;

    public String getPassword() {
        return password;
    }

    public RegisterEvent(Player player, String password) {
        this.player = player;
        this.password = password;
    }

    public String getPlayerName() {
        return player.getName();
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Returns the same field as getPassword.
     */
    @Deprecated
    public String getSenha() {
        return password;
    }

}
