/*
 * Carries only a player. callSync schedules a task that fires a PremiumLoginEvent from the API
 * events package for that player, and returns this object without waiting for the task to run.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.api.events.PremiumLoginEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncPremiumLoginEvent extends AbstractCustomEvent {

    private final Player player;

    public AsyncPremiumLoginEvent(Player player) {
        super(true);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public AsyncPremiumLoginEvent callSync(nLogin plugin) {
        plugin.getScheduler().schedule(false, () -> new PremiumLoginEvent(player).callEvt());
        return this;
    }

}
