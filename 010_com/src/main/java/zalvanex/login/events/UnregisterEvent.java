/*
 * Carries only the name String passed from AsyncUnregisterEvent.callSync; no Player object and no
 * cancel state are kept.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

@Deprecated
public class UnregisterEvent extends AbstractCustomEvent {

    private final String playerName;

    public UnregisterEvent(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }
}
