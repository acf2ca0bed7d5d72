package zalvanex.login.events;

import com.prisarel.login.ncore.plugin.bukkit.events.BaseEvent;

@Deprecated
public class UnregisterEvent extends BaseEvent {

    private final String playerName;

    /**
     * The name arrives unchanged from AsyncUnregisterEvent.
     */
    public UnregisterEvent(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }
}
