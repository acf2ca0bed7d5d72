/*
 * Wraps one Player, built through the superclass's no-argument constructor by
 * AsyncSessionEvent.callSync; getPlayerName calls getName() on that Player each time.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

@Deprecated
public class SessionEvent extends AbstractCustomEvent {

    private final Player player;

    public Player getPlayer() {
        return player;
    }

    public SessionEvent(Player player) {
        this.player = player;
    }

    public String getPlayerName() {
        return player.getName();
    }

}
