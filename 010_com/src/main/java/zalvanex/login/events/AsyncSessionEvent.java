/*
 * Carries only a player. callSync schedules a task that fires a SessionEvent for the same player,
 * and returns this object without waiting for that event.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncSessionEvent extends AbstractCustomEvent {

    private final Player player;

    public AsyncSessionEvent(Player player) {
        super(true);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public AsyncSessionEvent callSync(nLogin plugin) {
        plugin.getScheduler().schedule(false, () -> new SessionEvent(player).callEvt());
        return this;
    }

}
