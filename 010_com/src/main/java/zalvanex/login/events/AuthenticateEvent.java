/*
 * Carries a player and a password, built through the superclass's no-argument constructor;
 * getPlayerName asks the stored Player for its name on each call, so a null player makes it throw
 * NullPointerException.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AuthenticateEvent extends AbstractCustomEvent {

    private final String password;

    private final Player player;

    public String getPlayerName() {
        return player.getName();
    }

    public Player getPlayer() {
        return player;
    }

    public AuthenticateEvent(Player player, String password) {
        this.player = player;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

}
