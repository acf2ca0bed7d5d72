package zalvanex.login.events;

import com.prisarel.login.Plugin2;
import com.prisarel.login.ncore.plugin.bukkit.events.BaseEvent;

import org.bukkit.entity.Player;

@Deprecated
public class AsyncPremiumLoginEvent extends BaseEvent {

    private final Player player;

    /**
     * The true argument marks this as the asynchronous variant. The sync PremiumLoginEvent is
     * created only through callSync.
     */
    public AsyncPremiumLoginEvent(Player player) {
        super(true);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Hands a PremiumLoginEvent for the same player to runSyncIf, and returns this for chaining.
     */
    public AsyncPremiumLoginEvent callSync(Plugin2 plugin) {
        plugin.runSyncIf(false, () -> new PremiumLoginEvent(player).callEvt());
        return this;
    }

}
