/*
 * Carries a player name and the rejected password and implements Bukkit's Cancellable, so
 * listeners can set a cancel flag on it; the flag starts false, the Java default for boolean
 * fields.
 */
package zalvanex.login.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.event.Cancellable;

@Deprecated
public class WrongPasswordEvent extends AbstractCustomEvent implements Cancellable {

    private boolean cancelled;

    private final String playerName;

    private final String password;

    public WrongPasswordEvent(String playerName, String password) {
        this.playerName = playerName;
        this.password = password;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPassword() {
        return password;
    }
}
