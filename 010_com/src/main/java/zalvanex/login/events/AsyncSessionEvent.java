package zalvanex.login.events;

import com.prisarel.login.Plugin2;
import com.prisarel.login.ncore.plugin.bukkit.events.BaseEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncSessionEvent extends BaseEvent {

    private final Player player;

    /**
     * The true argument marks this as the asynchronous variant of SessionEvent.
     */
    public AsyncSessionEvent(Player player) {
        super(true);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Hands a SessionEvent for the same player to runSyncIf, and returns this.
     */
    public AsyncSessionEvent callSync(Plugin2 plugin) {
        plugin.runSyncIf(false, () -> new SessionEvent(player).callEvt());
        return this;
    }

}
