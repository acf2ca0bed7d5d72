/*
 * Carries a player and the password they gave. callSync schedules a task that builds and fires an
 * AuthenticateEvent from those same two values, then returns this object.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncAuthenticateEvent extends AbstractCustomEvent {

    private final Player player;

    private final String password;

    public String getPassword() {
        return password;
    }

    public AsyncAuthenticateEvent(Player player, String password) {
        super(true);
        this.player = player;
        this.password = password;
    }

    public Player getPlayer() {
        return player;
    }

    public AsyncAuthenticateEvent callSync(nLogin plugin) {
        // The AuthenticateEvent is created inside the task, so it is built and fired only when the
        // scheduler runs it, after callSync has already returned this.
        plugin.getScheduler().schedule(false, () -> new AuthenticateEvent(player, password).callEvt());
        return this;
    }

}
