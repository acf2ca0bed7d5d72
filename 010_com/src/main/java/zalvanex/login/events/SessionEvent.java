package zalvanex.login.events;

import com.prisarel.login.ncore.plugin.bukkit.events.BaseEvent;

import org.bukkit.entity.Player;

@Deprecated
public class SessionEvent extends BaseEvent {

    private final Player player;

    public Player getPlayer() {
        return player;
    }

    public SessionEvent(Player player) {
        this.player = player;
    }

    /**
     * Throws NullPointerException if player is null.
     */
    public String getPlayerName() {
        return player.getName();
    }

}
