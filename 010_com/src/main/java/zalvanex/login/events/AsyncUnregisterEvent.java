/*
 * Identifies the player by a String rather than a Player object, and holds a cancel flag. callSync
 * passes that string to an UnregisterEvent, which a scheduled task builds and fires. The cancel
 * flag stays on this object and is not forwarded.
 */
package zalvanex.login.events;

import com.prisarel.login.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

@Deprecated
public class AsyncUnregisterEvent extends AbstractCustomEvent {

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

    public AsyncUnregisterEvent callSync(nLogin plugin) {
        plugin.getScheduler().schedule(false, () -> new UnregisterEvent(player).callEvt());
        return this;
    }

}
