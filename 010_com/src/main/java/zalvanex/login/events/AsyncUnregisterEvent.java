package zalvanex.login.events;

import com.prisarel.login.Plugin2;
import com.prisarel.login.ncore.plugin.bukkit.events.BaseEvent;

@Deprecated
public class AsyncUnregisterEvent extends BaseEvent {

    /**
     * This holds a name rather than a Player. It is passed unchanged to UnregisterEvent.
     */
    private final String player;

    private boolean cancelled;

    public AsyncUnregisterEvent(String player) {
        super(true);
        this.player = player;
    }

    public String getPlayer() {
        return player;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * cancelled is not checked here. UnregisterEvent receives only the name.
     */
    public AsyncUnregisterEvent callSync(Plugin2 plugin) {
        plugin.runSyncIf(false, () -> new UnregisterEvent(player).callEvt());
        return this;
    }

}
